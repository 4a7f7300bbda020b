package ar.com.quavivo.common.workflow;

import ar.com.quavivo.common.configuration.ConfigurationAbstractFactory;
import ar.com.quavivo.common.configuration.DefaultConfigurationAbstractFactory;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.LoggerAbstractFactory;
import ar.com.quavivo.common.log.LoggerLog4jAbstractFactory;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.security.LicenseAbstractFactory;

public class  WorkflowProcess
       extends ar.com.quavivo.common.core.Process
{ 
    Workflow workflow = null;

	public void initialize() {
        super.initialize();
        // Resolves the workflow once, after the base initialization, so that startProcess can use
        // it; until then the field is null.
        workflow = (Workflow)resourceServer.getContainerServer().getWorkflow();
	}	
    
    /**
     * Intentionally empty: this process keeps no state between activations.
     */
    public void activate() throws ProcessException {        
    }
    
    public ConfigurationAbstractFactory getConfigurationAbstractFactory() {
        return new DefaultConfigurationAbstractFactory();
    }
    
    /**
     * No license factory is supplied, so callers receive null.
     */
    public LicenseAbstractFactory getLicenseAbstractFactory() {
        return null;
    }
    
    public LoggerAbstractFactory getLoggerAbstractFactory() {
        return new LoggerLog4jAbstractFactory();
    }	
    
    public void passivate() throws ProcessException {       
    }
    
	public void destroy() throws ProcessException {
        super.destroy();
        // Cleared after the base destroy, so any later startProcess call fails and the failure is
        // logged and rethrown.
        workflow = null;
	}

    /**
     * Runs the activity named by the "CallActivity" condition key;
     * failures are logged at fatal level (50000) and rethrown as a ProcessException.
     */
    public void startProcess
    (
        ProcessRequest _processRequest
    ) 
        throws ProcessException 
    {        
        try {
            // The condition key names the activity; a missing key yields null, and that null is
            // passed to execute as given.
            String _callActivity = processCondition.returnValue("@key=CallActivity;value");
            workflow.execute(_callActivity,_processRequest);
        }
        catch (Exception _exception)
        {
            // Failures are logged and rethrown to the caller, wrapped in a ProcessException when
            // they are of another type.
            logger.log(Priority.FATAL,_exception);
            if (_exception instanceof ProcessException) throw (ProcessException)_exception;
            throw new ProcessException(_exception);
        }        
    }
}
