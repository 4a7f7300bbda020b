/*
 * Serves Process instances from a Pool whose factory, ProcessPoolableFactory, calls back into this
 * proxy's createProcess to build each one. initialize must run first, after name and
 * resourceServer are set. It reads the process parameter for the pool limits, builds the pool and
 * marks the proxy ready. getProcess and returnProcess then borrow and give back instances,
 * wrapping every failure in ProcessException, and close shuts the pool and drops it.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.log.Priority;

public class PoolProcessProxy extends ProcessProxy {
    /**
     * Null until initialize builds it; close sets it back to null.
     */
    Pool pool=null;

    public PoolProcessProxy(Configuration _configuration,
        ar.com.quavivo.common.configuration.Condition _condition) {
        this.configuration = _configuration;
        this.condition = _condition;
        
    }

    public void close() {
        try {
            pool.close();
            pool = null;
        }
        catch (Exception _exception) {
        }
    }

    public Process getProcess() throws ProcessException {
        try {
            if (bInitialized == false) {
                throw new ProcessException("ProcessProxy is not initialized");
            }
            // The not-initialized check throws inside the try, so the caller receives it wrapped
            // in a second ProcessException.
            return (Process) pool.borrowObject();
        }
        catch (Exception _exception) {
            throw new ProcessException(_exception);
        }
    }

    public synchronized void initialize() throws ProcessException {
        if (name == null) {
            throw new ProcessException("name is null");
        }
        if (resourceServer == null) {
            throw new ProcessException("resourceServer is null");
        }
        // These defaults stay in effect when the parameter lookup below throws, for example when
        // no parameter matches and a getter is called on null.
        int _iCount = 20;
        int _iInitialize = 1;
        try {
            // The lookup key has the form collection/processPath@name=name, so collection "/srv",
            // path "processes" and name "A" give "/srv/processes@name=A".
            String _processString = new StringBuffer(condition.
                getParameterCollectionName())
                .append("/")
                .append(resourceServer.getProcessPath())
                .append("@name=")
                .append(getName())
                .toString();
            ProcessParameter _resourceParameter = (ProcessParameter)
                condition.findParameter(_processString);
            _iCount = _resourceParameter.getCount();
            _iInitialize = _resourceParameter.getInitilize();
        }
        catch (Exception _exception) {

        }
        resourceServer.getLogger().log(Priority.INFO,
                                  new StringBuffer("Creating Process: ").append(
                getName())
                .append(" Max Count:")
                .append(_iCount)
                .append(" Init Pool Size: ")
                .append(_iInitialize)
                .toString());
        // The pool name joins the server and process names, so "srv" and "A" give "srv/A".
        String _processName = new StringBuffer(resourceServer.getName()).append(
            "/").append(getName()).toString();
        pool = new Pool(new ProcessPoolableFactory(this),
                        _iCount,
                        _iInitialize,_processName);
        // Exceptions from pool.initialize are swallowed, so bInitialized becomes true whether or
        // not this call succeeded.
        try {
            pool.initialize();
        } catch (Exception _exception) {

        }
        bInitialized = true;
    }

    public void returnProcess(Process _process) throws ProcessException {
        try {
            if (bInitialized == false) {
                throw new ProcessException("ProcessProxy is not initialized");
            }
            pool.returnObject(_process);
        }
        catch (Exception _exception) {
            throw new ProcessException(_exception);
        }
    }
}
