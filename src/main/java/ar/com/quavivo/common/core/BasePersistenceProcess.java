/*
 * Adds a persistence manager to the base process lifecycle. initialize builds the manager from the
 * process configuration and condition, using this class's loader. activate creates the process
 * context, and passivate drops the context and closes the manager. destroy first tears down the
 * base process and then destroys the manager.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.persistence.PersistenceManager;

public class BasePersistenceProcess extends BaseProcess{


    protected PersistenceManager persistenceManager = null;

    public void activate() throws ProcessException {
        createContext();
    }

    public void destroy() throws ProcessException {
    	try {
    		super.destroy();
    		persistenceManager.destroy();
    	} catch (Exception _exception) {
    		throw new ProcessException(_exception);
        }
    }

    public void passivate() throws ProcessException {
    	processContext = null;
        try{
        	persistenceManager.close();
        } catch (Exception _exception) {}
    }




    public void initialize() {
    	super.initialize();
        try {
            // If creation fails, the manager stays null and the failure is logged at FATAL
            // priority instead of being thrown.
            persistenceManager = PersistenceManager.createPersistenceManager(configuration, processCondition, getClass().getClassLoader());
        } catch (Exception _exception) {
            logger.log(Priority.FATAL, _exception);
        }
    }
}
