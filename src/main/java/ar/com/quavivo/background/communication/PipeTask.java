/*
 * Handles one message read from the input pipe and, when the handling yields a reply, writes that
 * reply back to the sending terminal. run wraps the bytes in a Message and has the communication
 * manager execute it with a new PipeContext. It then takes the reply and terminal out of the
 * context, transforms the reply, and writes it through a new output pipe. Communication and
 * condition must be set before the thread starts.
 */
package ar.com.quavivo.background.communication;

import ar.com.quavivo.common.communication.Message;
import ar.com.quavivo.common.communication.Task;
import ar.com.quavivo.common.io.Writer;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import com.ibm.OS4690.POSPipeOutputStream;

import java.io.IOException;
import java.io.OutputStream;

public class PipeTask extends Task implements Runnable {

	protected Logger logger = null;
	protected byte[] aiByte = null;
	POSPipeOutputStream posPipeOutputStream = null;

	public PipeTask( byte[] _aiByte) {
		this.aiByte = _aiByte;
	}

	public OutputStream getOutputStream() throws IOException {
		return posPipeOutputStream;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {

		try {

			logger = getCommunication().getCommunicationManager().getLogger();

			String _interpreterManagerString = getInterpreterManager();

			
			Message _message = new Message();	
			_message.setMessageByte(aiByte);				
			

			PipeContext _pipeContext = new PipeContext();

			communication.getCommunicationManager().execute(this,_interpreterManagerString, _message, _pipeContext);
			
			Message _returnMessage = null;
			
			// send the response to the terminal
			_returnMessage = (Message)_pipeContext.get(condition.returnValue("@key=RETURNMESSAGE;value", "RETURNMESSAGE"));
			
			// No reply under the configured key (default RETURNMESSAGE) means no answer is sent,
			// and the task ends without opening a pipe.
			if (_returnMessage == null) {
				return;
			}
			
			_interpreterManagerString = condition.returnValue("@key=INTERPRETERMANAGERWRITER;value");        

			Message _responseMessage = communication.getCommunicationManager().transform(this,_interpreterManagerString, _returnMessage);			
			byte[] _aiByte =_responseMessage.getMessageByte();
			
			int _iMessajeSize = _aiByte.length;
			// Pipe size only appears in the log line below; the output pipe is opened with just
			// the identifier (default Y) and the terminal.
			int _iPipeSize = condition.returnInt("@key=PipeSize;value",120);
			char _cPipeName = condition.returnValue("@key=PipeIdentifier;value","Y").charAt(0);
			
			String _terminalString = (String)_pipeContext.get(condition.returnValue("@key=Terminal;value", "Terminal"));			
			// The first character of the stored terminal value is dropped, so X012 becomes 012; a
			// null or empty value throws and is logged by the catch.
			_terminalString = _terminalString.substring(1);
			
			if (logger.isLogging(Priority.INFO)) {
				logger.log(Priority.INFO, "Sending Response to Terminal:" + _terminalString + " Pipe Name:" + _cPipeName + " Pipe Size:" + _iPipeSize);
			}
			
			posPipeOutputStream = 
				new POSPipeOutputStream(_cPipeName, _terminalString);			
			
			Writer _writer = communication.createWriter();
			_writer.setMessageWriter(this);
			_writer.writeMessage(_aiByte);
			
			posPipeOutputStream.close();
			
			posPipeOutputStream = null;
		} catch (Exception _exception) {
			communication.getCommunicationManager().getLogger().log(Priority.FATAL, _exception);
		}		
	}

	public String getInterpreterManager() throws NotFoundException, NotValidException {
		String _interpreterManagerString = condition.returnValue("@key=INTERPRETERMANAGERREADER;value");
		return _interpreterManagerString;
	}	
}
