/*
 * Runs a named operation on a locally registered MBean as one step of a process and puts its
 * result into the request. startProcess reads the target ObjectName from the request and calls the
 * operation on the MBean server reached through resourceServer. It can log the returned XML and
 * stores the result under ReturnObject. Any failure is printed, logged as FATAL and rethrown as
 * ProcessException.
 */
package ar.com.quavivo.common.management;

import ar.com.quavivo.common.configuration.ConfigurationAbstractFactory;
import ar.com.quavivo.common.configuration.DefaultConfigurationAbstractFactory;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.LoggerAbstractFactory;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.security.LicenseAbstractFactory;

import java.io.StringWriter;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

public class MonitorProcess extends ar.com.quavivo.common.core.Process {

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
		try {

			String senderId = (String)request.get("ObjectName");
			MBeanServer mbs = resourceServer.getContainerServer().getAgent().getMBeanServer();
			
        	ObjectName logName = new ObjectName( senderId );

        	// The operation name comes from the ExecuteOperation condition entry, with
        	// generateStatus as the default. It is invoked with null parameters and signature, so
        	// only operations without arguments can be called.
        	String operation =  processCondition.returnValue("@key=ExecuteOperation;value", "generateStatus");
        	Object object = mbs.invoke(logName, operation, null, null);

			String showStatus = processCondition.returnValue("@key=ShowStatus;value", "false");
			// Only the exact string true turns on logging; the result must then be a DOM Document,
			// otherwise the cast fails and the whole step fails.
			if ( "true".equals( showStatus ) )
			{
				StringWriter stringWriter = new StringWriter();
				OutputFormat outFormat = new OutputFormat();
				outFormat.setLineSeparator("\r\n");
				outFormat.setIndenting(true);
				XMLSerializer serial = new XMLSerializer( stringWriter, outFormat);
				serial.asDOMSerializer();
				serial.serialize(((Document)object).getDocumentElement());
			    logger.log(Priority.INFO, "MonitorProces:" + stringWriter.toString());
			}
			
        	request.set("ReturnObject", object);
		}
		catch( Exception exception ) {
			exception.printStackTrace();
			logger.log(Priority.FATAL, exception );
			throw new ProcessException( exception );
		}
	}
}
