/*
 * Base for proxies that hand out Process instances by name. createProcess looks up the process
 * parameter under the proxy's condition and instantiates the configured class by reflection. It
 * then checks status and server permission before wiring the process to this proxy, initializing
 * it and optionally starting it. A Monitor described by the same parameter is created once and
 * kept for the proxy. Subclasses decide how processes are held and returned.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.management.Monitor;

public abstract  class ProcessProxy {
    Configuration configuration = null;
    Condition condition = null;
    String name = null;
    ResourceServer resourceServer = null;
    boolean bInitialized = false;
    boolean bScheduleable = false;
    Monitor monitor = null;

    public ProcessProxy() {
    }

    public abstract void close();

    protected void createMonitor(ProcessParameter _processParameter) {
        try {
            if (_processParameter.getMonitor() == null) {
                return;
            }
            // Once a monitor exists, later calls return early, so the first parameter's monitor
            // settings stay in force.
            if (monitor != null) {
                return;
            }
            // The UseClassLoader value defaults to "true", so the server's class loader is used
            // unless the condition sets another value.
            if ("true".equals(resourceServer.getResourceCondition().returnValue(
                    "@key=UseClassLoader;value", "true"))) {
                monitor = (Monitor) Class.forName(_processParameter.getMonitor(),true,resourceServer.getClassLoader()).newInstance();
            } else {
                monitor = (Monitor) Class.forName(_processParameter.getMonitor()).newInstance();
            }
            // A parameter named "A" yields the monitor name "AMonitor".
            monitor.setName(new StringBuffer().append(_processParameter.getName()).
                    append("Monitor").toString());
            monitor.setFields(_processParameter.getMonitorfields());
            monitor.setStatusFields(_processParameter.getStatusfields());
            monitor.initialize();
        } catch (Exception _exception) {
            // Failures are logged as FATAL and not rethrown, so the process is still created, with
            // no monitor.
            resourceServer.logger.log(Priority.FATAL, _exception);
        }
    }

    protected Process createProcess() throws ProcessException {
        try {
            String _processString = new StringBuffer(condition.
                    getParameterCollectionName()).append("/").append(
                            resourceServer.getProcessPath()).append("@name=").
                                        append(this.getName()).toString();
            ProcessParameter _resourceParameter = (ProcessParameter)
                                          condition.findParameter(_processString);
            // Scheduleability is refreshed from the parameter on every creation.
            this.setScheduleable(_resourceParameter.isScheduleable());
            Process _process = createProcess(_resourceParameter.getName(),
                                             _resourceParameter.getClassname());
            // The process is already instantiated at this point; when status or permission fails
            // it is dropped and an exception is thrown instead.
            if (_resourceParameter.getStatus() == true &&
                resourceServer.checkPermission(_process) == true) {
                createMonitor(_resourceParameter);
                _process.setProcessProxy(this);
                _process.initialize();
                if (_resourceParameter.getStart()) {
                    _process.startProcess();
                }
                return _process;
            }
            else {
                throw new ProcessException(
                        "Status is false or chekPermission is false");
            }
        } catch (Exception _exception) {
            // Every failure, including the status check, reaches the caller wrapped in another
            // ProcessException.
            throw new ProcessException(_exception);
        }
    }

    /**
     * Loads the class named by _serverString, sets the name and server, and copies the server
     * version when there is one; only a failure's message is kept in the thrown ProcessException.
     */
    protected Process createProcess(String _nameString, String _serverString) throws
            ProcessException {
        try {


            Process _process = null;
            if ("true".equals(resourceServer.getResourceCondition().returnValue(
                    "@key=UseClassLoader;value", "true"))) {
                _process = (Process) Class.forName(_serverString,true,resourceServer.getClassLoader()).newInstance();
            } else {
                _process = (Process) Class.forName(_serverString).newInstance();
            }
            _process.setNameString(_nameString);
            _process.setResourceServer(resourceServer);

            if (resourceServer.getVersionString() != null) {
                _process.setVersionString(resourceServer.getVersionString());
            }
            return _process;
        }
        catch (Exception _exception) {
            _exception.printStackTrace();
            throw new ProcessException(_exception.getMessage());
        }
    }


    public Monitor getMonitor() {
        return monitor;
    }

    public String getName() {
        return name;
    }

    public abstract Process getProcess() throws ProcessException;

    public ResourceServer getResourceServer() {
        return resourceServer;
    }

    public abstract void initialize() throws ProcessException;

    public abstract void returnProcess(Process aProcess) throws ProcessException;

    public void setMonitor(Monitor newMonitor) {
        monitor = newMonitor;
    }

    public void setName(String newName) {
        name = newName;
    }

    public void setResourceServer(ResourceServer newResourceServer) {
        resourceServer = newResourceServer;
    }

    public boolean isScheduleable() {
        return this.bScheduleable;
    }

    public void setScheduleable(boolean b) {

        this.bScheduleable = b;
    }
}
