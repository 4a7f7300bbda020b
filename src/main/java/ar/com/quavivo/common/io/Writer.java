/*
 * Creates Writer subclasses by class name from a Condition and declares the abstract
 * writeMessage(byte[]) that they implement. createWriter loads the class named under the WRITER
 * key, through a URLClassLoader when a JARFILE URL is configured, then sets its
 * CommunicationManager and Condition. The MessageWriter, which supplies an OutputStream, is set
 * separately with setMessageWriter.
 */
package ar.com.quavivo.common.io;

import ar.com.quavivo.common.communication.CommunicationManager;
import ar.com.quavivo.common.configuration.Condition;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

public abstract class Writer {

	
	

	protected MessageWriter messageWriter = null;	
	protected CommunicationManager communicationManager = null;
	protected Condition condition = null;

	

	/**
	 * Failures are only printed as a stack trace and yield null, whereas Reader.createReader logs
	 * them at FATAL.
	 */
	public static Writer createWriter( CommunicationManager communicationManager, Condition condition){
		Writer writer = null;

		
		try{		
			
			String jarFile=null;
			
			// JARFILE es opcional
			try{
				// A missing JARFILE entry throws here, and the exception is swallowed, leaving
				// jarFile null so the class-path branch is taken.
				jarFile = condition.returnValue("@key=JARFILE;value");
			}catch(Exception ex){
			}
			
			String classWriter = condition.returnValue("@key=WRITER;value");						
			
			
			if ( jarFile == null ){
				writer = (Writer)(Class.forName(classWriter)).newInstance();
			}else{				
				URL[] urls = new URL[1];
				urls[0] = new URL(jarFile);
				URLClassLoader ucl = new URLClassLoader(urls);				
				writer = (Writer)ucl.loadClass(classWriter).newInstance();				
			}
			
			writer.setCommunicationManager(communicationManager);
			writer.setCondition(condition);
			
		}catch (Exception e){
			e.printStackTrace();
		}
		return writer;
		
	}
	
	
	
	public MessageWriter getMessageWriter() {
		return messageWriter;
	}
	

	





	public void setMessageWriter(MessageWriter messageWriter) {
		this.messageWriter = messageWriter;
	}
	

	  /**
	 * Escribe el mensaje al canal.
	 */	
	public abstract void writeMessage(byte[] messageBytes) throws IOException ;

	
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
