/*
 * A process-wide cache of initialised DES encrypters, so each password and algorithm pair is set
 * up once and its instance reused by later callers.
 */
package ar.com.quavivo.common.util;

import ar.com.quavivo.common.exception.EncryptionAlgorithmsException;

import java.util.HashMap;
import java.util.Map;

public class DESEncryptUtility
{
	private static DESEncryptUtility instance = null;
	private Map encrypterByPasswordMap = null;

	private DESEncryptUtility()
	{
		super();
		encrypterByPasswordMap = new HashMap();
	}

	public static synchronized DESEncryptUtility getInstance()
	{
		if ( instance == null )
		{
			instance = new DESEncryptUtility();
		}
		return instance;
	}

	public synchronized DES getEncrypter(String _password, String _algorithm)
	{
		DES _encrypter = null;
		// The cache key is the hash code of the password followed by the algorithm, both appended
		// as text.
		int _hashCode = ( new StringBuffer()).append(_password).append(_algorithm).toString().hashCode();

		_encrypter = (DES) encrypterByPasswordMap.get(new Integer(_hashCode));

		if ( _encrypter == null )
		{
			_encrypter = new DES();

			try
			{
				_encrypter.init(_password, _algorithm);

				encrypterByPasswordMap.put(new Integer(_hashCode), _encrypter);
			}
			catch ( Exception exception )
			{
				// On failure nothing is cached and null is returned, so the next call with the
				// same pair tries init again. Callers must check for null.
				_encrypter = null;
				exception.printStackTrace();
			}
		}

		return _encrypter;
	}
    
    //TEST
    public static void main(String args[])
    {
        // Every iteration after the first gets the cached instance back.
        DESEncryptUtility desEncryptUtility = DESEncryptUtility.getInstance();
        
        try
        {
            for(int i=0; i<1000; i++)
            {
                DES des = desEncryptUtility.getEncrypter("REPLACE_WITH_24BYTE_KEY!", DES.TRIPLE_DES);
                String x = des.encrypt("mantecol");
                System.out.println(x);
                System.out.println(des.decrypt(x));
            } 
        }
        catch (EncryptionAlgorithmsException exception)
        {
            exception.printStackTrace();
        }
        
    }
}
