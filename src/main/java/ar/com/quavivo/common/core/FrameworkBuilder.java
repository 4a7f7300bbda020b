/*
 * Builds and holds one shared set of framework services. getInstance creates the instance lazily,
 * once, under the class lock. It first ensures a configuration factory exists and reads the
 * container server configuration from the configured file pair. It then optionally builds a
 * communication manager from file names found in that configuration, and finally builds the alert
 * manager, which the container configuration can switch on. The configuration file names and the
 * communication flag are read only during that first build, so their static setters must run
 * before the first getInstance call.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.alert.AlertManager;
import ar.com.quavivo.common.communication.CommunicationManager;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationAbstractFactory;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.configuration.DefaultConfigurationAbstractFactory;
import ar.com.quavivo.common.log.LoggerAbstractFactory;
import ar.com.quavivo.common.log.LoggerLog4jAbstractFactory;
import ar.com.quavivo.common.util.ConfigurationUtils;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import java.io.File;

import javax.management.MBeanServer;

public class FrameworkBuilder {

    /**
     * Built first, because createCommunicationManager and createAlertManager both read its
     * configuration.
     */
    protected ContainerServer containerServer = null;

    /**
     * Stays null when setCommunication(false) was called before the first getInstance.
     */
    protected CommunicationManager communicationManager = null;

    /**
     * Stays null unless the container configuration's AlertManager parameter reads true.
     */
    protected AlertManager alertManager = null;

    /**
     * Only stored and returned; the build steps in this class never read it.
     */
    protected static MBeanServer mBeanServer = null;

    /**
     * Shared with BaseProcess through the static getter. getInstance fills it with a default
     * factory only when none was set beforehand.
     */
    protected static ConfigurationAbstractFactory configurationAbstractFactory = null;

    /**
     * Base directory, stored with a trailing separator by setPathString.
     */
    protected static String pathString = null;

    protected static FrameworkBuilder frameworkBuilder = null;

    /**
     * Passed to the communication manager; createCommunicationManager defaults it to Log4j when it
     * is still null.
     */
    protected static LoggerAbstractFactory loggerAbstractFactory = null;

    /**
     * When false, getInstance skips creating the communication manager.
     */
    protected static boolean bCommunication = true;

	/**
	 * Default data and rules file names for the container server configuration; the static setters
	 * can replace them before the first build.
	 */
	protected static String containerServerConfigurationFile = "containerserver.xml";
	protected static String containerServerRulesConfigurationFile = "conf-rules/containerserver-rules.xml";

    /**
     * The order of steps matters: the container server must exist before the communication and
     * alert managers, since both read its configuration.
     */
    public static synchronized FrameworkBuilder getInstance() throws ProcessException {
        if (null != frameworkBuilder)
        {
            return frameworkBuilder;
        }

        // The instance is published to the static field before its parts are built, because
        // createAlertManager reaches the container server through this static field.
        frameworkBuilder = new FrameworkBuilder();
        if(null==configurationAbstractFactory)
        {
        	configurationAbstractFactory = frameworkBuilder.createConfigurationAbstractFactory();
        }

        frameworkBuilder.containerServer = frameworkBuilder.createContainerServer();

        if (bCommunication)
        {
            frameworkBuilder.communicationManager = frameworkBuilder.createCommunicationManager();
        }

        frameworkBuilder.alertManager = frameworkBuilder.createAlertManager();

        return frameworkBuilder;
    }

    protected AlertManager createAlertManager() {
        boolean bAlertParameter = false;
    	try {
            bAlertParameter = frameworkBuilder.containerServer.getConfiguration().createCondition().returnBoolean("@key=AlertManager;value");
    	} catch (NotFoundException _exception) {
    	} catch (NotValidException _exception) {
    	}
    	
    	AlertManager _alertManager = null;
    	// The shared AlertManager instance is given the container's configuration, agent, workflow
    	// and logger before initialize. If initialize fails, the stack trace is printed and the
    	// manager is still returned.
    	if (bAlertParameter) {
    		_alertManager = AlertManager.getInstance();
    		_alertManager.setConfiguration(frameworkBuilder.containerServer.getConfiguration());
    		_alertManager.setContainerServer(frameworkBuilder.containerServer);
    		_alertManager.setAgent(frameworkBuilder.containerServer.getAgent());
    		_alertManager.setWorkflow(frameworkBuilder.containerServer.getWorkflow());
    		_alertManager.setLogger(frameworkBuilder.containerServer.getLogger());

    		try {
    			_alertManager.initialize();
    		} catch (Exception _exception) {
    			_exception.printStackTrace();
    		}
    	}

    	return _alertManager;
    }

    protected ConfigurationAbstractFactory createConfigurationAbstractFactory()
    {
    	return new DefaultConfigurationAbstractFactory ();
    }

    /**
     * Both the container configuration and the communication configuration are read through this
     * method, so overriding it changes how both are loaded.
     */
    public Configuration createConfiguration(String _filenameString, String _filenameRulesString) throws ConfigurationException
    {
        return ConfigurationUtils.readConfiguration(_filenameString, _filenameRulesString);
    }

    /**
     * Reads the communication data and rules file names under the CONTAINER condition, defaulting
     * to communication.xml and conf-rules/communication-rules.xml. It then loads that
     * configuration, wires in the container server and logger factory, and initializes the
     * manager. Any failure is wrapped in ProcessException, which aborts getInstance.
     */
    protected CommunicationManager createCommunicationManager() throws ProcessException {
        try {
            // The Log4j default stays in the static field, so later getLoggerAbstractFactory calls
            // return it as well.
            if(null==loggerAbstractFactory)
                loggerAbstractFactory = new LoggerLog4jAbstractFactory();
            CommunicationManager _communicationManager = new CommunicationManager();

            String _communicationFile = containerServer.configuration.createCondition("CONTAINER").returnValue("Communication@key=ConfigurationFile;value", "communication.xml");
            String _communicationRulesFile = containerServer.configuration.createCondition("CONTAINER").returnValue("Communication@key=ConfigurationRulesFile;value", "conf-rules/communication-rules.xml");
            _communicationManager.setConfiguration(createConfiguration(_communicationFile, _communicationRulesFile));

            _communicationManager.setContainerServer(containerServer);
            _communicationManager.setLoggerAbstractFactory(loggerAbstractFactory);
            _communicationManager.initialize();
            return _communicationManager;
        } catch (Exception _exception) {
            throw new ProcessException(_exception);
        }
    }

    /**
     * Builds a DefaultContainerServer from the static file pair and initializes it. On failure it
     * prints the stack trace and rethrows the error wrapped in ProcessException.
     */
    protected ContainerServer createContainerServer() throws ProcessException {
        try {
            ContainerServer _containerServer = new DefaultContainerServer();
            _containerServer.setConfiguration(createConfiguration(containerServerConfigurationFile, containerServerRulesConfigurationFile));
            _containerServer.initialize();
            return _containerServer;
        } catch (Exception _exception) {
        	_exception.printStackTrace();
            throw new ProcessException(_exception);
        }
    }

    public CommunicationManager getCommunicationManager(){
        return communicationManager;
    }

    public static ConfigurationAbstractFactory getConfigurationAbstractFactory() {
    	return configurationAbstractFactory;
    }
    
    public ContainerServer getContainerServer(){
        return containerServer;
    }

    public void setCommunicationManager(CommunicationManager communicationManager){
        this.communicationManager = communicationManager;
    }
    
    public static void setConfigurationAbstractFactory(ConfigurationAbstractFactory _configurationAbstractFactory) {
    	configurationAbstractFactory = _configurationAbstractFactory;
    }	

    public void setContainerServer(ContainerServer containerServer){
    	this.containerServer  = containerServer;
    }

    public static void setLoggerAbstractFactory(LoggerAbstractFactory loggerAbstractFactory) {
    	FrameworkBuilder.loggerAbstractFactory = loggerAbstractFactory;
    }

    /**
     * Appends the platform separator unless the path already ends in a slash or backslash, then
     * publishes the result as the synthesis.basedir system property. For example, '/opt/app'
     * becomes '/opt/app/' on Unix, and 'C:\app\' is kept as given. A null argument throws
     * NullPointerException at the endsWith check.
     */
    public static void setPathString(String pathString) {
    	FrameworkBuilder.pathString = pathString;
        if (!FrameworkBuilder.pathString.endsWith("/") && !FrameworkBuilder.pathString.endsWith("\\") ) {
        	FrameworkBuilder.pathString += File.separator;
        }
        System.setProperty("synthesis.basedir", FrameworkBuilder.pathString);
    }
    
    public static void setContainerServerConfigurationFile(String _containerServerConfigurationFile){
    	containerServerConfigurationFile = _containerServerConfigurationFile;
    }

    public static void setContainerServerRulesConfigurationFile(String _containerServerRulesConfigurationFile){
    	containerServerRulesConfigurationFile = _containerServerRulesConfigurationFile;
    }

    public static void setMBeanServer(MBeanServer _mBeanServer){
    	mBeanServer = _mBeanServer;
    }

    public static MBeanServer getMBeanServer(){
    	return mBeanServer;
    }

    public String toString(){
        return "ContainerServer: "+containerServer+" CommunicationManager"+communicationManager;
    }
    public static String getPath() {
	    return pathString;
    }
    
	/**
	 * Read only by getInstance while it builds, so changing this after the first build has no
	 * effect.
	 */
	public static void setCommunication(boolean _bCommunication) {
		bCommunication = _bCommunication;
	}

public static LoggerAbstractFactory getLoggerAbstractFactory() {
	return loggerAbstractFactory;
}

/**
 * Null when alerts were not enabled in the container configuration.
 */
public AlertManager getAlertManager() {
	return alertManager;
}

public void setAlertManager(AlertManager manager) {
	alertManager = manager;
}

}
