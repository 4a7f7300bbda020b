/*
 * Base class for a process built by a ProcessProxy, which sets its name and resource server before
 * calling initialize. initialize reads the configuration, then creates a context, a logger and a
 * license hook, in that order, because the logger takes the condition built while reading
 * configuration. A process either loads its own configuration file linked to the server's
 * parameters, or works on a clone of the server configuration. When the server is configurable it
 * also registers for reloads. Subclasses supply the factories plus activate and passivate, which
 * the pool factory calls around each use.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configurable;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationAbstractFactory;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.configuration.ConfigurationListener;
import ar.com.quavivo.common.configuration.ParameterCollection;
import ar.com.quavivo.common.context.Context;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.LoggerAbstractFactory;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.security.License;
import ar.com.quavivo.common.security.LicenseAbstractFactory;

import java.io.File;

public abstract class Process implements ActionProcess,
    Configurable, ConfigurationListener {

    protected Configuration configuration = null;

    protected Logger logger = null;

    protected License license = null;

    protected String nameString = null;

    protected String versionString = null;

    protected ResourceServer resourceServer = null;

    protected Context processContext = null;

    protected Condition processCondition = null;

    /**
     * Set only when the process parameter names a configuration file.
     */
    protected File file = null;

    /**
     * The proxy that created this process, assigned by ProcessProxy just before initialize.
     */
    protected ProcessProxy processProxy = null;

    public Process() {
    }

    public abstract void activate() throws ProcessException;

    public void checkPermission() throws ProcessException {
    }

    public void configurationChange() throws ConfigurationException {
    }

    protected void createContext() {
        this.processContext = new ProcessContext();
    }

    /**
     * Requires a non-null configuration, so readConfiguration must have assigned one.
     */
    public void destroy() throws ProcessException {
        configuration.removeConfigurationListener(this);
    }


    public Configuration getConfiguration() {
        return configuration;
    }

    public abstract ConfigurationAbstractFactory getConfigurationAbstractFactory();

    public java.io.File getFile() {
        return file;
    }

    public License getLicense() {
        return license;
    }

    public abstract LicenseAbstractFactory getLicenseAbstractFactory();

    public Logger getLogger() {
        return logger;
    }

    public abstract LoggerAbstractFactory getLoggerAbstractFactory();

    public String getNameString() {
        return nameString;
    }

    public Condition getProcessCondition() {
        return this.processCondition;
    }

    public Context getProcessContext() {
        return processContext;
    }

    public ProcessProxy getProcessProxy() {
        return processProxy;
    }

    public String getVersionString() {
        return versionString;
    }

    /**
     * Order matters: initializeLog passes processCondition, set by readConfiguration, to a newly
     * created logger.
     */
    public void initialize() {
        readConfiguration();
        createContext();
        initializeLog();
        initializeLicense();
    }

    protected void initializeLicense() {
    }

    protected void initializeLog() {
        // A server-wide logger takes precedence and is shared as is, without this process's
        // condition being set on it.
        if (resourceServer.logger != null) {
            logger = resourceServer.logger;
            return;
        }
        // Without a factory, or when the factory returns no logger, logger stays null.
        LoggerAbstractFactory loggerAbstractFactory =
            getLoggerAbstractFactory();
        if (loggerAbstractFactory == null) {
            return;
        }
        logger = loggerAbstractFactory.createLog();
        if (logger == null) {
            return;
        }
        logger.setCondition(this.processCondition);
        logger.initilize();
    }

    public abstract void passivate() throws ProcessException;

    protected void readConfiguration() {
        try {
            // The parameter key is processPath@name=nameString, resolved against the server's
            // resource condition.
            Condition _condition = resourceServer.getResourceCondition();
            ProcessParameter _processParameter = (ProcessParameter)
                _condition.findParameter(new StringBuffer().append(resourceServer.
                getProcessPath()).append("@name=").append(getNameString()).
                                         toString());
            // A separate file gives the process its own configuration, whose condition is rooted
            // at "/" plus the process name, so name "A" gives "/A".
            if (_processParameter.getConfigurationfile() != null) {
                file = new File(_processParameter.getConfigurationfile());
                configuration = getConfigurationAbstractFactory().
                    createConfiguration();
                configuration.setConfigurable(this);
                configuration.setConfigurationAbstractFactory(
                    getConfigurationAbstractFactory());
                configuration.initialize();
                processCondition = configuration.createCondition();
                processCondition.setParameterCollectionName(new StringBuffer(
                    "/").append(getNameString()).toString());

                // The server's collection at collection/processPath, when found, is attached to
                // the process configuration through setTransversalParameterCollection.
                ParameterCollection _parentParamameterCollection =
                    resourceServer.getConfiguration().getParameterCollection(
                    new StringBuffer().append(_condition.
                                     getParameterCollectionName()).append("/").
                    append(resourceServer.getProcessPath()).toString());
                if (_parentParamameterCollection != null) {
                    configuration.getParameterCollection().
                        setTransversalParameterCollection(
                        _parentParamameterCollection);
                }

            }
            else {
                // Without a file the process clones the server configuration and scopes its
                // condition to collection/processPath/name, e.g. "/srv/processes/A".
                configuration = resourceServer.getConfiguration().
                    cloneConfiguration();
                processCondition = configuration.createCondition();
                processCondition.setParameterCollectionName(new StringBuffer().append(_condition.
                    getParameterCollectionName()).append("/").append(
                    resourceServer.getProcessPath()).append("/").append(
                    getNameString()).toString());
            }

            // Adds the configuration to the container's reload list and registers this process as
            // its listener.
            if (resourceServer.isConfigurable()) {
                resourceServer.getContainerServer().
                    getReloadConfiguration().addConfiguration(configuration);
                configuration.addConfigurationListener(this);
            }
        }
        catch (Exception _exception) {
            // Any failure, including no matching parameter, is printed and logged as FATAL, and
            // initialize then goes on with whatever fields were set.
            _exception.printStackTrace();
            resourceServer.getLogger().log(Priority.FATAL, _exception);
        }
    }

    public void setConfiguration(Configuration aConfiguration) {
        configuration = aConfiguration;
    }


    public void setLicense(License aLicense) {
        license = aLicense;
    }

    public void setLogger(Logger aLogger) {
        logger = aLogger;
    }

    public void setNameString(String aNameString) {
        nameString = aNameString;
    }

    public void setProcessCondition(ar.com.quavivo.common.configuration.
                                    Condition newProcessCondition) {
        processCondition = newProcessCondition;
    }

    public void setProcessContext(Context aProcessContext) {
        processContext = aProcessContext;
    }

    public void setProcessProxy(ProcessProxy newProcessProxy) {
        processProxy = newProcessProxy;
    }

    public void setResourceServer(ResourceServer aResourceServer) {
        resourceServer = aResourceServer;
    }

    public void setVersionString(String newVersionString) {
        versionString = newVersionString;
    }

    /**
     * Runs the permission hook first, then the request form with an empty ProcessRequest; both do
     * nothing in this class.
     */
    public void startProcess() throws ProcessException {
        checkPermission();
        startProcess(new ProcessRequest());
    }

    /**
     * Does nothing here; subclasses override it to act on the request.
     */
    public void startProcess(ProcessRequest _processRequest) throws
        ProcessException {
    }

    public ResourceServer getResourceServer() {
        return resourceServer;
    }
}
