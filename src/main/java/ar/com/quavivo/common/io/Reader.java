/*
 * Creates Reader subclasses by class name from a Condition and fills a Message with bytes read
 * from an InputStream. createReader loads the class named under the READER key, through a
 * URLClassLoader when a JARFILE URL is configured, then sets its CommunicationManager and
 * Condition. Before readMessage(Message) is called, setMessageReader must supply the stream
 * source, and the subclass's readMessage(InputStream) does the actual parsing.
 */
package ar.com.quavivo.common.io;

import ar.com.quavivo.common.communication.CommunicationManager;
import ar.com.quavivo.common.communication.Message;
import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.log.Priority;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

public abstract class  Reader {
	
	protected MessageReader messageReader = null;	
	protected CommunicationManager communicationManager = null;
	protected Condition condition = null;

	

	/**
	 * Returns null when lookup, loading or instantiation fails; the error is logged at FATAL
	 * through communicationManager, so that argument must not be null.
	 */
	public static Reader createReader( CommunicationManager communicationManager, Condition condition){
		Reader reader = null;
		try{		
			
			String jarFile=null;
			
			// JARFILE es opcional
			try{
				// Any exception here, including a missing key, leaves jarFile null, so the class
				// is then loaded with Class.forName.
				jarFile = condition.returnValue("@key=JARFILE;value");
			}catch(Exception ex){
			}
			
			String classReader = condition.returnValue("@key=READER;value");						
			
			
			if ( jarFile == null ){
				reader = (Reader) (Class.forName(classReader)).newInstance();
			}else{				
				URL[] urls = new URL[1];
				urls[0] = new URL(jarFile);
				URLClassLoader ucl = new URLClassLoader(urls);				
				reader = (Reader) ucl.loadClass(classReader).newInstance();				
			}
			
			reader.setCommunicationManager(communicationManager);
			reader.setCondition(condition);
						
		}catch (Exception e){
			communicationManager.getLogger().log(Priority.FATAL, e);
		}
		return reader;
		
	}
	
		
	public MessageReader getMessageReader() {
		return messageReader;
	}
	
	/**
	 * Lee un mensaje del InputStream y devuelve sus bytes.
	 * @return los bytes del mensaje leido.
	 * @throws IOException
	 */
	public abstract byte[] readMessage(InputStream is ) throws IOException;



	public void setMessageReader(MessageReader messageReader) {
		this.messageReader = messageReader;
	}
	

		
	public void readMessage( Message ret) throws IOException {
				
		// A missing MessageReader and a null stream both end in the same IOException, and ret is
		// left untouched.
		if (messageReader != null && messageReader.getInputStream()!= null){
			byte []bytes = readMessage(messageReader.getInputStream() );							
			ret.setMessageByte(bytes);
		}else{
			throw new IOException ("InputStream is null");
		}		
	}
	
	public CommunicationManager getCommunicationManager() {
		return communicationManager;
	}

	public void setCommunicationManager(CommunicationManager communicationManager) {
		this.communicationManager = communicationManager;
	}
	

	public Condition getCondition() {
		return condition;
	}
	public void setCondition(Condition condition) {
		this.condition = condition;
	}
	

}
