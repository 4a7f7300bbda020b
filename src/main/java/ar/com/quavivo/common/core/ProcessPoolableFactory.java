/*
 * Adapts a PoolProcessProxy to the commons-pool object factory: new objects come from the proxy's
 * createProcess, and activate, passivate and destroy are forwarded to the Process after the base
 * class step.
 */
package ar.com.quavivo.common.core;

import org.apache.commons.pool.BasePoolableObjectFactory;

public class ProcessPoolableFactory extends BasePoolableObjectFactory {

    PoolProcessProxy poolProcessProxy = null;


    public ProcessPoolableFactory(PoolProcessProxy _poolProcessProxy) {
        this.poolProcessProxy = _poolProcessProxy;
    }

    public void activateObject(Object _object) throws Exception {
        super.activateObject(_object);
        // Objects that are not a Process fail here with ClassCastException.
        Process _process = (Process) _object;
        _process.activate();
    }

    public void destroyObject(Object _object) throws Exception {
        super.destroyObject(_object);
        Process _process = (Process) _object;
        _process.destroy();
    }

    public Object makeObject() throws Exception {
        return poolProcessProxy.createProcess();
    }

    public void passivateObject(Object _object) throws Exception {
        super.passivateObject(_object);
        Process _process = (Process) _object;
        _process.passivate();
    }
}
