/*
 * Encrypts the bytes of an input message and stores the result in an output message, using the
 * encrypter returned by DESEncryptUtility.getEncrypter with an algorithm and password read from
 * the condition. initialize must run before transacform, because the utility and both settings
 * stay null until then.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.util.DES;
import ar.com.quavivo.common.util.DESEncryptUtility;

public class CipherMessageInterpreter extends Interpreter {
	

	String algorithm = null;
	String password = null;
	DESEncryptUtility Cipher= null;
	
	
	protected void destroy() throws CommunicationException {		
	}	
		

	protected void passivate() throws CommunicationException {		
	}
	
	public void transacform(Message _inputMessage, Message _outputMessage) throws CommunicationException {
										
		DES _des = Cipher.getEncrypter(password, algorithm);
		byte[] _aiByte = _inputMessage.getMessageByte();
		
		// The bytes are decoded with the platform default charset, and the encrypted text is
		// encoded back to bytes the same way.
		String textEncoded = new String(_aiByte);	
		
		try
		{
			String textCipher = _des.encrypt(textEncoded);		
			_outputMessage.setMessageByte(textCipher.getBytes());
		}
		catch (Exception  e) {			
			logger.log(Priority.ERROR,"Error encryption message: "+e.getMessage());
			throw new CommunicationException();
		}
			
	}	

	public void initialize()  throws CommunicationException {
		
		try {
			super.initialize();
			
			algorithm = condition.returnValue("@key=Algorithm;value");
			password = condition.returnValue("@key=Password;value");
			
			Cipher = DESEncryptUtility.getInstance();
			
		}
		catch (Exception  e) {
			logger.log(Priority.FATAL,e);			
			throw new CommunicationException(e);
		}			
	}	
}
