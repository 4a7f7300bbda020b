/*
 * Pool work item for one message read from the input pipe. work transforms the raw bytes with the
 * interpreter manager named by INTERPRETERMANAGERREADER and passes the result to the communication
 * manager's executeAsync. Unlike PipeTask it sends no reply and writes nothing to a pipe.
 * setCommunication and setCondition must be called before work, since work reads both.
 */
package ar.com.quavivo.background.communication;

import ar.com.quavivo.common.communication.Communication;
import ar.com.quavivo.common.communication.Message;
import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.threading.WorkerContent;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

public class PipeWorkerContent extends WorkerContent{

	protected Communication communication = null;
	protected Condition condition = null;
	protected Logger logger = null;
	protected byte[] aiByte = null;

	/**
	 * ThreadPooledPipeCommunication builds instances reflectively through this public byte[]
	 * constructor, so subclasses must keep one.
	 */
	public PipeWorkerContent( byte[] _aiByte) {
		this.aiByte = _aiByte;
	}

	public String getContentIdentificationString() {
		return null;
	}

	public void work() {
		
		try {
			
			// The logger field is filled here, so getLogger returns null until work has run.
			logger = communication.getCommunicationManager().getLogger();

			String _interpreterManagerString = getInterpreterManager();
			
			Message _message = new Message();	
			_message.setMessageByte(aiByte);				
			Message _transformedMessage = communication.getCommunicationManager().transform(communication,_interpreterManagerString, _message);			

			communication.getCommunicationManager().executeAsync(_transformedMessage);
			
		} catch (Exception _exception) {
			// Failures are logged as FATAL and not rethrown.
			communication.getCommunicationManager().getLogger().log(Priority.FATAL, _exception);
		}				
	}

	public String getInterpreterManager() throws NotFoundException, NotValidException {
		String _interpreterManagerString = condition.returnValue("@key=INTERPRETERMANAGERREADER;value");
		return _interpreterManagerString;
	}

	/**
	 * @return the communication
	 */
	public Communication getCommunication() {
		return communication;
	}

	/**
	 * @return the condition
	 */
	public Condition getCondition() {
		return condition;
	}

	/**
	 * @return the logger
	 */
	public Logger getLogger() {
		return logger;
	}

	/**
	 * @param communication the communication to set
	 */
	public void setCommunication(Communication communication) {
		this.communication = communication;
	}

	/**
	 * @param condition the condition to set
	 */
	public void setCondition(Condition condition) {
		this.condition = condition;
	}
}
