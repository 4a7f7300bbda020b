/*
 * Encrypts and decrypts strings with DES or triple DES. The password's bytes are used directly as
 * the key, and ciphertext travels as MIME Base64 text. The static encrypt and decrypt build a new
 * key and cipher on every call, while an instance prepares one encrypting and one decrypting
 * cipher in init and reuses them in its synchronized methods. Both paths share generateKey and
 * algorithm, so the accepted names and key lengths match. Ciphers are requested by the bare
 * algorithm name, which leaves mode and padding to the provider's defaults. Null input returns
 * null, and every other failure is wrapped in EncryptionAlgorithmsException.
 */
package ar.com.quavivo.common.util;

import ar.com.quavivo.common.exception.EncryptionAlgorithmsException;

import java.security.Key;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

import java.util.Base64;

public class DES
{
    public static final String DES = "DES";
    public static final String TRIPLE_DES = "DESede";

    /**
     * These are set only by init. Until it runs they are null, and the instance encrypt and
     * decrypt then fail with an EncryptionAlgorithmsException wrapping the resulting exception.
     */
    Cipher         cipherEncrypt    = null;
    Cipher         cipherDecrypt    = null;
    Base64.Encoder  encoder          = null;
    Base64.Decoder  decoder          = null;

	/**
	 * Here and in decrypt, String.getBytes and new String use the platform default charset, so
	 * text round-trips only when both sides use the same charset.
	 */
	public static String encrypt(String _password, String _message, String _algorithm) throws EncryptionAlgorithmsException
	{
		if ( _message == null )
		{
			return null;
		}

		try
		{
            String textCipher  = null;
            Key key = generateKey(_password, _algorithm);

			// Base64 encoder for the ciphertext
			Base64.Encoder base64encoder = Base64.getMimeEncoder();

			// Get a cipher object.
			Cipher cipher = Cipher.getInstance(key.getAlgorithm());

			// initialize the cipher with the key
			cipher.init(Cipher.ENCRYPT_MODE, key);

			// Encrypt the cleartext
			byte[] cipherText = cipher.doFinal(_message.getBytes());

			textCipher = base64encoder.encodeToString(cipherText);
			
			return textCipher;
		}
		catch ( Exception e )
		{
			throw new EncryptionAlgorithmsException(e);
		}
	}

	public static String decrypt(String _password, String _message, String _algorithm) throws EncryptionAlgorithmsException
	{
		if ( _message == null )
		{
			return null;
		}

		try
		{
            String textCipher  = null;
            Key key = generateKey(_password, _algorithm);

			// Base64 decoder for the ciphertext
			Base64.Decoder base64decoder = Base64.getMimeDecoder();

			// Get a cipher object.
			Cipher cipher = Cipher.getInstance(key.getAlgorithm());

			// initialize the cipher for decryption with the key
			cipher.init(Cipher.DECRYPT_MODE, key);

			// decode with base64 to get bytes
			byte[] decodedText = base64decoder.decode(_message);

			byte[] clearText = cipher.doFinal(decodedText);

			textCipher = new String(clearText);
				
			return textCipher;
		}
		catch ( Exception e )
		{
			throw new EncryptionAlgorithmsException(e);
		}
	}

    /**
     * The password bytes are the key material itself, with no hashing. DESKeySpec needs at least 8
     * bytes and DESedeKeySpec at least 24, each using only that many from the start, so a shorter
     * password fails here.
     */
    private static Key generateKey(String _password, String _algorithm) throws EncryptionAlgorithmsException
	{
		Key key = null;

		try
        {
			SecretKeyFactory skf = SecretKeyFactory.getInstance(_algorithm);
            
            key = skf.generateSecret(algorithm(_password.getBytes(),_algorithm));

			return key;
		}
		catch ( Exception e )
        {
			throw new EncryptionAlgorithmsException(e);
		}
	}

	// Internal helper method to set up the KeySpec according to the algorithm
	private static KeySpec algorithm(byte[] _bPassword, String _algorithm) throws EncryptionAlgorithmsException
	{
		try
		{
			// Only the two constants above get a key spec; any other algorithm name gets none.
			if ( DES.equals(_algorithm) )
			{
                return new DESKeySpec(_bPassword);
            }
			else if ( TRIPLE_DES.equals(_algorithm) )
			{
                return new DESedeKeySpec(_bPassword);
            }
			else
			{
                return null;
            }
		}
		catch ( Exception e )
		{
			throw new EncryptionAlgorithmsException(e);
		}
	}

	/**
	 *  Initialize the encrypt and decrypt ciphers
	 */
	public void init(String _password, String _algorithm) throws Exception
	{
		// Both ciphers are initialised once from the same key. The instance methods rely on
		// doFinal returning each cipher to this initialised state so it can be reused on the next
		// call.
		encoder = Base64.getMimeEncoder();
		decoder = Base64.getMimeDecoder();

		// Generate a key
        Key key = generateKey(_password, _algorithm);

		// Get a cipher object.
        cipherEncrypt = Cipher.getInstance(key.getAlgorithm());

		// initialize the cipher with the key
        cipherEncrypt.init(Cipher.ENCRYPT_MODE, key);

		// Get a cipher object.
        cipherDecrypt = Cipher.getInstance(key.getAlgorithm());

		// initialize the cipher with the key
        cipherDecrypt.init(Cipher.DECRYPT_MODE, key);
	}

	/**
	 * Encrypt the String
	 */
	public synchronized String encrypt(String _text) throws EncryptionAlgorithmsException
	{
		if ( _text == null )
        {
            return null;
        }

		try
		{
            // The method is synchronized because this Cipher is shared by every caller of the
            // instance and keeps state during an operation.
            byte[] cipherText = cipherEncrypt.doFinal(_text.getBytes());
            String textCipher = encoder.encodeToString(cipherText);
			
			return textCipher;
		}
		catch ( Exception e )
		{
			throw new EncryptionAlgorithmsException(e);
		}
	}

	/**
	 * Decrypt the String
	 */
	public synchronized String decrypt(String _text) throws EncryptionAlgorithmsException
	{
		if ( _text == null )
        {
            return null;
        }

		try
		{
			String textCipher = null;
			byte[] decodedText = decoder.decode(_text);
			byte[] clearText = cipherDecrypt.doFinal(decodedText);

			textCipher = new String(clearText);
				
			return textCipher;
		}
		catch ( Exception e )
		{
			throw new EncryptionAlgorithmsException(e);
		}
	}
}
