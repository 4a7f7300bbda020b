/*
 * Runs a named MBean operation on a remote JMX agent reached through an RMI connector and puts its
 * result into the request. startProcess connects to the configured host and port and invokes the
 * operation on the ObjectName taken from the request. It can log the returned XML, stores the
 * result under ReturnObject, and disconnects whether the step succeeds or fails. Failures are
 * printed, logged as FATAL and rethrown as ProcessException.
 */
package ar.com.quavivo.common.management;

import ar.com.quavivo.common.configuration.ConfigurationAbstractFactory;
import ar.com.quavivo.common.configuration.DefaultConfigurationAbstractFactory;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.LoggerAbstractFactory;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.security.LicenseAbstractFactory;

import com.sun.jdmk.comm.RmiConnectorAddress;
import com.sun.jdmk.comm.RmiConnectorClient;

import java.io.StringWriter;

import javax.management.ObjectName;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

public class MonitorRemoteProcess extends ar.com.quavivo.common.core.Process {

	public void activate() throws ProcessException {
	}

	public ConfigurationAbstractFactory getConfigurationAbstractFactory() {
		return new DefaultConfigurationAbstractFactory();
	}

	public LicenseAbstractFactory getLicenseAbstractFactory() {
		return null;
	}

	public LoggerAbstractFactory getLoggerAbstractFactory() {
		return null;
	}

	public void passivate() throws ProcessException {
	}

	public void initialize() {
		super.initialize();
	}
	

	public void startProcess( ProcessRequest request ) throws ProcessException {
		RmiConnectorClient rmiConnectorClient = null;

		try { 
        
        	rmiConnectorClient = new RmiConnectorClient();
        	
        	String host =  processCondition.returnValue("@key=host;value", "127.0.0.1");
        	String port =  processCondition.returnValue("@key=port;value", "2055");
        	
        	// A non-numeric port makes parseInt throw before any connection is opened, which ends
        	// the step as ProcessException.
        	RmiConnectorAddress rmiConnectorAddress = new RmiConnectorAddress( host, Integer.parseInt( port ), "name=RmiConnectorServer");   
        	
        	// Each call opens a new connection, disconnected when the call ends.
        	rmiConnectorClient.connect(rmiConnectorAddress);
        	
			String senderId = (String)request.get("ObjectName");

        	ObjectName logName = new ObjectName( senderId );

        	String operation =  processCondition.returnValue("@key=ExecuteOperation;value", "generateStatus");
        	// Null parameters and signature restrict the call to operations that take no
        	// arguments.
        	Object object = rmiConnectorClient.invoke(logName, operation, null, null);

			String showStatus = processCondition.returnValue("@key=ShowStatus;value", "false");
			// Only the exact value true enables logging, which needs the result to be a DOM
			// Document.
			if ( "true".equals( showStatus ) )
			{
				StringWriter stringWriter = new StringWriter();
				OutputFormat outFormat = new OutputFormat();
				outFormat.setLineSeparator("\r\n");
				outFormat.setIndenting(true);
				XMLSerializer serial = new XMLSerializer( stringWriter, outFormat);
				serial.asDOMSerializer();
				serial.serialize(((Document)object).getDocumentElement());
			    logger.log(Priority.INFO, stringWriter.toString());
			}
			
        	request.set("ReturnObject", object);
		}
		catch( Exception exception ) {
			exception.printStackTrace();
			logger.log(Priority.FATAL, exception );
			throw new ProcessException( exception );
		}
		finally {
			// Disconnects only an open connection, so a failure before or during connect skips the
			// disconnect.
			if ( rmiConnectorClient != null && rmiConnectorClient.isConnected() ) {
				rmiConnectorClient.disconnect();
			}
		}
	}
}
