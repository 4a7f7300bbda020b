/*
 * Listens on an OS4690 POS input pipe and hands each message it reads to separate work. initialize
 * runs the parent setup, then starts a thread whose run opens the pipe once and loops forever,
 * reading one message per pass. Each message goes to sendMessage, which starts a PipeTask on its
 * own thread, or to the error handler when an error priority is configured. Subclasses change the
 * dispatch by overriding sendMessage or createPipeTask.
 */
package ar.com.quavivo.background.communication;

import ar.com.quavivo.common.communication.AbstractCommunication;
import ar.com.quavivo.common.communication.CommunicationException;
import ar.com.quavivo.common.communication.Task;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.errors.ErrorHandler;
import ar.com.quavivo.common.io.Reader;
import ar.com.quavivo.common.io.Writer;
import ar.com.quavivo.common.log.Priority;

import com.ibm.OS4690.POSPipeInputStream;

public class PipeCommunication	extends AbstractCommunication implements Runnable {


	/**
	 * Opened once by createPipe and read by the listener loop; it stays null if opening failed.
	 */
	POSPipeInputStream posPipeInputStream = null;


	public Reader createReader() {
		return Reader.createReader(communicationManager, condition);
	}

	public Task createTask() throws CommunicationException {
		return null;
	}

	public Writer createWriter() {
		return Writer.createWriter(communicationManager, condition);
	}

	public void initialize() throws CommunicationException {

		super.initialize();


		try {
			// The listener runs on its own thread, so initialize returns at once while the loop
			// keeps reading.
			new Thread(this).start();
		} catch (Exception _exception) {
			_exception.printStackTrace();
			throw new CommunicationException(_exception.getMessage());
		}


	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {

		// If pipe creation fails, the error is logged and the listener ends.
		createPipe();
		if (posPipeInputStream == null) {
			return;
		}

		while (true) {
			try {
				
				Reader _reader = createReader();			
				byte[] _aiByte = _reader.readMessage(posPipeInputStream);
				ErrorHandler _errorHandler = null;
				try {
					_errorHandler = ErrorHandler.getInstance();
				} catch (Exception _exception) {
					// no error handler available
				}
				String _errorPriority = null;
				try {
					_errorPriority = condition.returnValue("@key=ErrorPriority;value");
				} catch (Exception _exception) {
					// no error priority configured
				}
				// A configured ErrorPriority sends every message to the error handler instead of
				// sendMessage; if the priority is set but no handler can be obtained, the message
				// is dropped. A null read does nothing.
				if ((_aiByte != null) && (_errorPriority == null)) {
					sendMessage(_aiByte);
				} else if ((_aiByte != null) && (_errorHandler != null) && (_errorPriority != null)) {
					// The message bytes are turned into text for the error handler.
					_errorHandler.handleError(_errorPriority, new String(_aiByte));
				}
			} catch (Exception _exception) {
				// Errors are logged and the loop goes on to the next read, so one bad message does
				// not end the listener.
				logger.log(Priority.FATAL, _exception);
			}
		}
	}

	protected void createPipe() {
		try {
			if (logger.isLogging(Priority.INFO)) {
				logger.log(Priority.INFO, "Creating Pipe");
			}
			
			// Defaults are type remote, name X, size 120. Remote passes only the first character
			// of the name, local the whole name. Any failure, an unknown type included, is logged
			// and leaves the stream null, which run checks.
			String _inputPipeType = condition.returnValue("@key=InputPipeType;value", "remote");         
			String _pipeName = condition.returnValue("@key=InputPipeName;value", "X");                
			int _iSize = condition.returnInt("@key=SizePipe;value",120);
			
			if (logger.isLogging(Priority.INFO)) {
				logger.log(Priority.INFO, "Pipe Name: " + _pipeName + " Pipe Size: " + _iSize);
			}
			
			if ("remote".equals(_inputPipeType)) {
				char _cPipeName = _pipeName.charAt(0);
				posPipeInputStream = new POSPipeInputStream(_iSize, _cPipeName);
			} else if ("local".equals(_inputPipeType)) {
				posPipeInputStream = new POSPipeInputStream(_pipeName, _iSize);
			} else {
				throw new ConfigurationException("Wrong InputPipeType. Valid values: local/remote");
			}
			if (logger.isLogging(Priority.INFO)) {
				logger.log(Priority.INFO, "Pipe done...");
			}
		} catch (Exception _exception) {
			logger.log(Priority.FATAL, _exception);
		}
	}

	protected void sendMessage(byte[] _aiByte) {

		PipeTask _pipeTask = createPipeTask(_aiByte);
		_pipeTask.setCommunication(this);		
		_pipeTask.setCondition(condition);
		// Each message gets a new thread of its own.
		new Thread(_pipeTask).start();
	}

	public PipeTask createPipeTask(byte[] _aiByte) {

		PipeTask _pipeTask = new PipeTask(_aiByte);
		return _pipeTask;

	}

}
