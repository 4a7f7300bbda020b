/*
 * Decrypts the input message's bytes with a DES helper and writes the plain text bytes to the
 * output message. initialize reads the algorithm and password from the condition and obtains the
 * DESEncryptUtility; transacform asks it for an encrypter on each call.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.util.DES;
import ar.com.quavivo.common.util.DESEncryptUtility;

public class DecipherMessageInterpreter extends Interpreter
{
	String algorithm=null;
	String password=null;
	DESEncryptUtility Decipher=null;
	
    protected void destroy() throws CommunicationException
    {
    }

    protected void passivate() throws CommunicationException
    {
    }

	public void transacform(Message _inputMessage, Message _outputMessage) 
		throws CommunicationException 
	{
		DES _des = Decipher.getEncrypter(password, algorithm);
		
		byte[] _messageByte = _inputMessage.getMessageByte();
		// Bytes and text are converted with the platform default charset in both directions.
		String textEncoded = new String(_messageByte);
		
		try{
	
			String textCipher= _des.decrypt(textEncoded);
			_outputMessage.setMessageByte(textCipher.getBytes());
		}catch(Exception e){
			// Decryption failures are logged and rethrown without their cause.
			logger.log(Priority.ERROR, "Error desencryption message: "+e.getMessage());
			throw new CommunicationException();
		}
        
	}


	public void initialize() throws CommunicationException
	{
		try{
			super.initialize();
			algorithm=condition.returnValue("@key=Algorithm;value");
			password=condition.returnValue("@key=Password;value");
			Decipher=Decipher.getInstance();
		}catch (Exception e) {
			logger.log(Priority.FATAL, e);
			throw new CommunicationException(e);
		}
	} // Fin del metodo initialize
}
