/*
 * Serves XML-RPC requests over HTTP by handing each one to a new XmlRpcTask. On init, after the
 * parent servlet setup, it sets the parser driver from the XMLRPCPARSER configuration entry, with
 * Xerces as the fallback. Each performTask call gives the new task the servlet's condition and the
 * servlet itself as its communication, then lets the task parse and answer the request.
 */
package ar.com.quavivo.common.xmlrpc;

import ar.com.quavivo.common.communication.CommunicationException;
import ar.com.quavivo.common.communication.Task;
import ar.com.quavivo.common.configuration.Configurable;
import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.DefaultContainerServer;
import ar.com.quavivo.common.web.GenericServlet;
import ar.com.quavivo.common.web.WebException;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.xmlrpc.XmlRpc;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.XmlRpcServer;

public class XmlRpcServlet extends GenericServlet implements XmlRpcHandler, Configurable {
	
	protected XmlRpcServer xmlRpcServer;	
	
	protected ContainerServer createContainerServer() throws WebException {
		return new DefaultContainerServer();
	}
	
	public Task createTask() throws CommunicationException {
		return new XmlRpcTask();		
	}	
	
	public Object execute(String cmd, Vector args) throws Exception {
		return null;
	}
	
	public void init( ServletConfig config ) throws ServletException {
		super.init( config );
		try {
			// The driver is set statically on XmlRpc, so it applies to every XML-RPC parse in the
			// process; a failure here is only printed and startup goes on.
			XmlRpc.setDriver(this.configuration.createCondition().returnValue(
					"@key=XMLRPCPARSER;value", "org.apache.xerces.parsers.SAXParser"));
		} catch (Exception e) {
			e.printStackTrace();		
		}
	}
	
	public void performTask (HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
		try {
			XmlRpcTask task = (XmlRpcTask)createTask ();
			task.setCondition( this.condition );
			task.setCommunication(this);
			task.performTask (httpServletRequest, httpServletResponse );
		} catch( Exception exception ) {
			// Any task failure, including a failed cast of createTask's result, reaches the
			// container as a ServletException.
			throw new ServletException( exception );
		}
	}
}
