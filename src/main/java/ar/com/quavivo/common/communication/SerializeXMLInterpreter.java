/*
 * Turns an input message's XML document into bytes and stores them as the output message's byte
 * payload, logging the serialized text. destroy and passivate do nothing.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.util.XmlUtilities;

public class SerializeXMLInterpreter extends Interpreter {

public SerializeXMLInterpreter() {
	super();
}
protected void destroy() throws CommunicationException {
}
public void initialize() throws CommunicationException {
	super.initialize();
}
protected void passivate() throws CommunicationException {
}
public void transacform(Message _inputMessage, Message _outputMessage)  throws CommunicationException {
   try	{
      // The logger is fetched lazily from the interpreter manager's communication manager.
      if(this.logger==null)
         this.logger = interpreterManager.getCommunicationManager().getLogger();
		
		this.logger.log(Priority.INFO,this.getClass().getName()+".transacform()");
		
      byte[] _aiMessageByte = XmlUtilities.serializeDocumentAsByteArray(_inputMessage.getDocument());

      if(this.logger != null)
			logger.log(Priority.INFO, "Request Message: "+new String(_aiMessageByte));      		
      	
      _outputMessage.setMessageByte(_aiMessageByte);
   }
   catch(Exception _exception)	{
		logger.log(Priority.FATAL, _exception);
		_exception.printStackTrace();
   }
}
}
