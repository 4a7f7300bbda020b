/*
 * Sends one message out through an OS4690 POS output pipe. The caller must first supply the
 * communication manager and condition through the setters, and initialize reads retry settings
 * from that condition. Each send borrows a write interpreter from the manager's pool to transform
 * the message and opens a fresh pipe through createPipe. A Writer then pulls that same pipe back
 * through getOutputStream and writes the bytes. The posPipeOutputStream field carries the pipe
 * from createPipe to the close at the end of send.
 */
package ar.com.quavivo.background.communication;

import ar.com.quavivo.common.communication.AsyncClientCommunication;
import ar.com.quavivo.common.communication.CommunicationException;
import ar.com.quavivo.common.communication.CommunicationManager;
import ar.com.quavivo.common.communication.InterpreterManager;
import ar.com.quavivo.common.communication.Message;
import ar.com.quavivo.common.communication.Task;
import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.io.MessageWriter;
import ar.com.quavivo.common.io.Reader;
import ar.com.quavivo.common.io.Writer;
import ar.com.quavivo.common.log.Priority;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import com.ibm.OS4690.FlexosException;
import com.ibm.OS4690.InvalidParameterException;
import com.ibm.OS4690.POSPipeOutputStream;

import java.io.IOException;
import java.io.OutputStream;

public class PipeClientCommunication implements AsyncClientCommunication, MessageWriter {

	/**
	 * Running total changed only through addConnectionFailureCount and setConnectionFailureCount;
	 * maxConnectionFailureCount is the configured limit kept beside it.
	 */
	protected int connectionFailureCount = 0;
	protected int maxConnectionFailureCount = 0;
	protected int iRetryCount = 0;
	protected int iRetrySleep = 0;
	protected POSPipeOutputStream posPipeOutputStream = null;

	protected CommunicationManager communicationManager = null;
	protected String name = null;
	protected Configuration configuration = null;
	protected Condition condition = null;

	public void send( Message _message) throws CommunicationException {
		try {

			// The condition names which pooled interpreter manager does the outgoing transform; a
			// missing key fails the whole send through the catch below.
			String _writeNameString = condition.returnValue("@key=InterpreterManagerWrite;value");

			InterpreterManager _interpreterManager = communicationManager.getInterpreterPool().getInterpreterManager(_writeNameString);
			_interpreterManager.setCommunication(this);

			Message _transformedMessage;
			try {
				// The finally gives the manager back to the pool even when transform throws, so a
				// failed transform does not leave a pooled instance borrowed.
				_transformedMessage = _interpreterManager.transform(_message);
			} finally {
				communicationManager.getInterpreterPool().returnInterpreterManager(_interpreterManager);
			}
			
			_interpreterManager = null;
			
			// The pipe is chosen from the original message, not the transformed one, because a
			// remote pipe needs the terminal that a PosMessage carries; any other message type
			// fails the cast and ends as a CommunicationException.
			createPipe(_message);
			Writer _writer = createWriter();

			// The writer asks this object for its stream through getOutputStream, which is why the
			// pipe must be opened first.
			_writer.setMessageWriter(this);

			_writer.writeMessage(_transformedMessage.getMessageByte());
			
			posPipeOutputStream.close();			

		} catch (Exception _exception) {
			// Any exception, whether from configuration, the cast or I/O, is logged as FATAL and
			// rethrown wrapped, so callers see a single exception type.
			communicationManager.getLogger().log(Priority.FATAL, _exception);
			throw new CommunicationException(_exception);
		}
	}

	/**
	 * @throws FlexosException
	 * @throws InvalidParameterException
	 */
	public void createPipe(Message _message) throws FlexosException, InvalidParameterException, CommunicationException, ConfigurationException {
		
		try {	
			// Defaults are type remote and identifier Y. For remote only the first character is
			// used, so an identifier AB opens pipe A on the message's terminal; for local the
			// whole string names the pipe.
			String _inputPipeType = condition.returnValue("@key=InputPipeType;value", "remote");         
			String _pipeName = condition.returnValue("@key=PipeIdentifier;value","Y");                
			
			if ("remote".equals(_inputPipeType)) {
				PosMessage _posMessage =  (PosMessage) _message;
				posPipeOutputStream = new POSPipeOutputStream(_pipeName.charAt(0), _posMessage.getTerminal());
			} else if ("local".equals(_inputPipeType)) {
				posPipeOutputStream = new POSPipeOutputStream(_pipeName);
			} else {
				throw new ConfigurationException("Wrong InputPipeType. Valid values: local/remote");
			}
		} catch (NotValidException e) {
			// Lookup errors from the condition are rewrapped as ConfigurationException with the
			// original text appended.
			throw new ConfigurationException("Error obtaining pipe initialization parameters:"+e.getMessage());
		} catch (NotFoundException e) {
			throw new ConfigurationException("Error obtaining pipe initialization parameters:"+e.getMessage());
		}		
	}

	public void close() throws CommunicationException {
		// Only drops references; the pipe itself is closed by send, not here.
		configuration = null;
		communicationManager = null;
		condition = null;		
	}

	public Reader createReader() {
		return Reader.createReader(communicationManager, condition);
	}

	public Task createTask() throws CommunicationException {
		return null;
	}

	public Writer createWriter() {
		return Writer.createWriter(communicationManager, condition);
	}


	public CommunicationManager getCommunicationManager() {
		return communicationManager;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public String getName() {
		return name;
	}

	public void initialize() throws CommunicationException {
		try {
			// Defaults when keys are absent: 15 failures, 0 retries, 200 between retries. The
			// condition must already be set, and the communication manager too for the logging in
			// the catch.
			maxConnectionFailureCount = condition.returnInt("@key=MaxFailureCount;value",15);
			iRetryCount = condition.returnInt("@key=RetryCount;value",0);			
			iRetrySleep = condition.returnInt("@key=RetrySleep;value",200);
		} catch (Exception _exception) {
			communicationManager.getLogger().log(Priority.FATAL, _exception);
			throw new CommunicationException(_exception.getMessage());
		}
	}

	public void setCommunicationManager(CommunicationManager _communicationManager) {
		communicationManager = _communicationManager;
	}

	public void setConfiguration(Configuration _configuration) {
		configuration = _configuration;

	}

	public void setName(String _string) {
		name = _string;
	}

	public void setCondition(Condition _condition) {
		condition = _condition;
	}

	/* (non-Javadoc)
	 * @see ar.com.quavivo.common.io.MessageWriter#getOutputStream()
	 */
	public OutputStream getOutputStream() throws IOException {
		// Returns whatever pipe the last createPipe opened, so it is null before the first send.
		return posPipeOutputStream;
	}

	public void addConnectionFailureCount(int _iValue) {
		// Adds rather than replaces, so a negative value lowers the count;
		// setConnectionFailureCount overwrites it instead.
		connectionFailureCount += _iValue;
	}

	public int getConnectionFailureCount() {

		return connectionFailureCount;
	}

	public int getMaxConnectionFailureCount() {

		return maxConnectionFailureCount;
	}

	public int getRetryCount() {

		return iRetryCount;
	}

	public void setConnectionFailureCount(int _iValue) {
		connectionFailureCount = _iValue;
	}


	public int getRetrySleep() {
		return iRetrySleep;
	}

	public boolean isConnected() {
		return false;
	}

	public void reconnect() throws IOException {		
	}

	public void shutDownConnections() {	
	}

	public void activate() {
	}

	public Condition getCondition() {
		return null;
	}

	public void passivate() {
	}
}
