/*
 * Answers one XML-RPC HTTP request by passing a byte payload through the communication manager.
 * performTask registers this task as the handler named trx2arts on a new XmlRpcServer, which
 * parses the request body and calls execute. execute sends the payload to the
 * INTERPRETERMANAGERREADER manager, converts any reply with the INTERPRETERMANAGERWRITER manager,
 * and returns the bytes for the server to encode. Condition and communication must be set before
 * performTask, since both methods read them.
 */
package ar.com.quavivo.common.xmlrpc;

import ar.com.quavivo.common.communication.Message;
import ar.com.quavivo.common.communication.Task;
import ar.com.quavivo.common.log.Priority;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.XmlRpcServer;

public class XmlRpcTask extends Task implements XmlRpcHandler {
	OutputStream outputStream = null;
	XmlRpcServer xmlRpcServer = null;
	
	public Object execute(String aProcessName, Vector args) throws Exception	{
		try {
			// Expects a string then a byte array; fewer elements or other types throw, and the
			// catch below logs the error and returns null.
			String processString = (String)args.get(0);
			byte []messageBytes = (byte[]) args.get(1);

			String anInterpreterManagerName = this.condition.returnValue("@key=INTERPRETERMANAGERREADER;value");
			Message message = new Message ();
			message.setMessageByte (messageBytes);
			
			// Reused as the reply, so a null result from the reader manager yields an empty Vector
			// rather than null.
			args = new Vector ();
			
			Message messageReturn = this.communication.getCommunicationManager().executeWithReturn(this, anInterpreterManagerName, message);
			
			if (messageReturn == null) return args;
			
			anInterpreterManagerName = this.condition.returnValue("@key=INTERPRETERMANAGERWRITER;value");
			messageReturn = this.communication.getCommunicationManager().transform(this, anInterpreterManagerName, messageReturn);
			args.addElement(messageReturn.getMessageByte ());
			
			return args;
		} catch (Exception e) {
			e.printStackTrace();
			this.communication.getCommunicationManager().getLogger().log(Priority.FATAL, e);
			return null;
		}
	}
	public OutputStream getOutputStream(){
		return outputStream;
	}

	
	public void performTask (HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
		
		this.communication.getCommunicationManager().getLogger().log(
		Priority.INFO,
		new StringBuffer().append("Accepting ").append(httpServletRequest.getRemoteHost()).toString());
		
		try {
			this.xmlRpcServer = new XmlRpcServer();
			xmlRpcServer.addHandler("trx2arts", this);
			
			byte[] result = xmlRpcServer.execute(httpServletRequest.getInputStream());
			httpServletResponse.setContentType("text/xml");      
			httpServletResponse.setContentLength(result.length);      
			OutputStream out = httpServletResponse.getOutputStream();     
			out.write(result);      
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			this.communication.getCommunicationManager().getLogger().log(
					Priority.INFO, e);			
		}
	}
	public void readMessage(byte[] buffer){
	}
	public void setOutputStream(OutputStream newOutputStream){
		outputStream = newOutputStream;
	}
	public void writeMessage(Message message) throws IOException{
	}
}
