/*
 * Loads the stored-procedure settings once and keeps them in a single shared instance. Setup reads
 * two XML files, builds the condition rooted at /StoredProcedures, attaches a logger, and
 * registers each field type named under field-types as a Class. After that, getStoredProcedure
 * builds each procedure through StoredProcedureFactory the first time it is asked for and returns
 * the cached object afterwards. getFieldSetter creates a fresh Type from the registered class
 * every time it is called.
 */
package ar.com.quavivo.common.persistence.sp;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.LoggerAbstractFactory;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.persistence.sp.config.FieldTypeParameter;
import ar.com.quavivo.common.util.ConfigurationUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StoredProceduresManager {
	protected Logger logger = null;
	protected Condition condition = null;
	protected Configuration configuration = null;
	/**
	 * Assigned only after initialize has succeeded, so a failed setup is retried on the next call.
	 */
	protected static StoredProceduresManager storedProceduresManager = null;
	/**
	 * Maps a procedure name to its StoredProcedure and is filled lazily by getStoredProcedure.
	 */
	protected Map storedProcedures = new HashMap();
	/**
	 * Maps a field-type name to its Class. It is filled once during initialize and only read after
	 * that.
	 */
	protected Map fieldSetters = new HashMap();
	
	public static synchronized StoredProceduresManager getInstance() throws ConfigurationException {
		// The instance is cached only after initialize completes, so a failed call can be retried.
		if (storedProceduresManager==null){
			StoredProceduresManager _storedProceduresManager = new StoredProceduresManager();
			_storedProceduresManager.initialize();
			storedProceduresManager = _storedProceduresManager;
		}
		return storedProceduresManager;
	}
	
	private StoredProceduresManager(){}
	
	/**
	 * initializeConfiguration must run first because initializeLog reads the configuration it
	 * loads. The logger must exist before the loop because the catch block logs through it. Any
	 * failure, such as Class.forName not finding a class, is logged as FATAL and rethrown as a
	 * ConfigurationException.
	 */
	private void initialize() throws ConfigurationException{
		initializeConfiguration();
		initializeLog();
		if (logger == null)
			throw new ConfigurationException("No logger has been assigned to " + getClass());
		try {	
		// Initialize field types for the storedprocedures
			Collection _fieldSetters = condition.getParameters("field-types");
			Iterator _iter = _fieldSetters.iterator();
			while(_iter.hasNext()) {
				FieldTypeParameter _fieldSetterParameter = (FieldTypeParameter)_iter.next();
				// If two entries share a name, the later one replaces the earlier class.
				fieldSetters.put(_fieldSetterParameter.getName(), Class.forName(_fieldSetterParameter.getClassname()));
			}
		} catch (Exception _exception ) {
			logger.log(Priority.FATAL,_exception);
			throw new ConfigurationException("Unable to initialize field-types.");
		}
	}

	private void initializeConfiguration() throws ConfigurationException{
		try {
			// Any failure while reading either file or creating the condition is wrapped in a
			// single ConfigurationException.
			configuration = ConfigurationUtils.readConfiguration("persistence/storedprocedure.xml","conf-rules/storedprocedure-rules.xml");
			condition = configuration.createCondition("/StoredProcedures");
		} catch (Exception _exception) {
			throw new ConfigurationException(_exception);
		}		
	}
	
	/**
	 * Returns with logger still null when there is no factory or the factory creates no logger,
	 * and initialize then rejects that state.
	 */
	private void initializeLog() {
		LoggerAbstractFactory _loggerAbstractFactory = FrameworkBuilder.getLoggerAbstractFactory();
		if (_loggerAbstractFactory==null)
			return;
		logger = _loggerAbstractFactory.createLog();
		if (logger==null)
			return;
		logger.setCondition(configuration.createCondition());
		logger.initilize();
	}

	/**
	 * A second request for the same name returns the same object. If the factory returns null,
	 * that null is stored, but it fails the check, so the factory is called again on the next
	 * request.
	 */
	public StoredProcedure getStoredProcedure(String _storedProcedureName) throws ConfigurationException{
		if (storedProcedures.get(_storedProcedureName) != null)
			return (StoredProcedure)storedProcedures.get(_storedProcedureName);
		StoredProcedureFactory _storedProceduresFactory = new StoredProcedureFactory();
		StoredProcedure _storedProcedure = _storedProceduresFactory.getStoredProcedure(_storedProcedureName);
		storedProcedures.put(_storedProcedureName, _storedProcedure);
		return _storedProcedure;
	}
	
	/**
	 * The name must be registered under field-types; otherwise the lookup yields null and the call
	 * throws NullPointerException. Each call returns a new instance.
	 */
	public Type getFieldSetter(String _type) throws InstantiationException, IllegalAccessException{
		return (Type)((Class)fieldSetters.get(_type)).newInstance();
	}

	public Condition getCondition() {
		return condition;
	}

	public Logger getLogger() {
		return logger;
	}

}
