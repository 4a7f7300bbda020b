/*
 * Manages one named, optionally versioned resource inside a ContainerServer: it reads the
 * resource's entry, builds its Configuration and Condition, and creates the process proxies,
 * object containers and monitors listed there. The expected order is setContainerServer, setName
 * and optionally setVersionString, then initialize, then postInitialize. processHashMap,
 * objectHashMap and monitorHashMap hold what was created, keyed by name, for findProcess,
 * getObject and getMonitor. For configurable resources, configurationChange stops proxies whose
 * names are gone and creates proxies for new names. License callbacks log, and an invalid license
 * asks the container to stop this server.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationAbstractFactory;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.configuration.ConfigurationListener;
import ar.com.quavivo.common.configuration.DigesterConfigurable;
import ar.com.quavivo.common.configuration.ParameterCollection;
import ar.com.quavivo.common.configuration.SingleParameter;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.LoggerAbstractFactory;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.management.Monitor;
import ar.com.quavivo.common.management.MonitorParameter;
import ar.com.quavivo.common.security.License;
import ar.com.quavivo.common.security.LicenseAbstractFactory;
import ar.com.quavivo.common.security.Licensee;
import ar.com.quavivo.common.util.FileUtilities;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

/**
 * @association Logger 1..1
 */

/**
 * ResourceServer the instance that manages one or many resources and implements
 * the manage/unmanage functionalities.
 */
public abstract class ResourceServer implements ConfigurationListener,
		Licensee {
	/**
	 * Process proxies keyed by proxy name; stopResourceServer sets it to null and
	 * readConfiguration recreates it.
	 */
	protected HashMap processHashMap = new HashMap();
	/**
	 * Monitors keyed by monitor name, filled by createMonitor.
	 */
	protected HashMap monitorHashMap = new HashMap();
	protected String nameString = "";
	protected Configuration configuration;
	protected ContainerServer containerServer = null;
	protected ProcessContext processContext = null;
	protected Logger logger = null;
	protected File file = null;
	/**
	 * Scope for reading this resource's own parameters; set by readConfiguration and read by
	 * initializeLog, createProcess, createObject, createMonitors and performConfigurationChange.
	 */
	protected Condition resourceCondition = null;
	protected String versionString = null;
	protected ClassLoader classLoader = null;
	protected boolean bConfigurable = false;
	protected boolean bManage = true;
	protected License license = null;

	/**
	 * Object containers keyed by name; unlike addProcess, addObject replaces an entry with the
	 * same name.
	 */
	protected HashMap objectHashMap = new HashMap();

	/**
	 * Stores an object container.
	 * @param _objectContainer
	 */
	protected void addObject(ObjectContainer _objectContainer) {
		objectHashMap.put(_objectContainer.getName(), _objectContainer);
	}

	/**
	 * Stores a process proxy.
	 * @param _processProxy
	 * @throws ProcessException
	 */
	public void addProcess(ProcessProxy _processProxy) throws ProcessException {
		// A duplicate name is rejected, so an existing proxy is never overwritten.
		if (processHashMap.containsKey(_processProxy.getName())) {
			throw new ProcessException("Process " + _processProxy.getName()
					+ " already exists");
		} else {
			processHashMap.put(_processProxy.getName(), _processProxy);
		}
	}

	/**
	 * Check the permission the add/execute a Process.
	 * @param _process the process to check permission.
	 * @return true if the process can be executed, false otherwise
	 */
	public boolean checkPermission(Process _process) {
		return true;
	}

	/**
	 * Callback for the configuration changed.
	 * @throws ConfigurationException
	 */
	public final void configurationChange() throws ConfigurationException {
		// logger is used without a null check, so this callback depends on initializeLog having
		// created one.
		if (logger.isLogging(Priority.INFO)) {
			logger.log(Priority.INFO, "Configuration Change");
		}
		// A non-configurable resource logs the change but keeps its processes as they are.
		if (!isConfigurable()) {
			return;
		}
		performConfigurationChange();
	}

	protected void createContext() {
	}

	protected void createObject() {

		try {
			// The object list path is read from the ObjectPath key and defaults to Objects.
			String _objectPathString = resourceCondition
					.returnValue("@key=ObjectPath;value", "Objects");
			Collection _collection = resourceCondition
					.getParameters(_objectPathString);
			Iterator _iterator = _collection.iterator();
			// Any failure, including a parameter that is not an ObjectParameter, ends the loop, so
			// objects after the failing one are not created.
			while (_iterator.hasNext()) {
				ObjectParameter _objectParameter = (ObjectParameter) _iterator
						.next();
				createObject(_objectParameter);
			}

		} catch (Exception _exception) {
			_exception.printStackTrace();
			logger.log(Priority.FATAL, _exception);
		}
	}
	/**
	 * Creates an ObjectContainer.
	 * @param _objectParameter the ObjectParameter.
	 * @return the ObjectContainer created.
	 * @throws ProcessException in case of an error creating the container.
	 */
	protected ObjectContainer createObject(ObjectParameter _objectParameter)
			throws ProcessException {
		String _nameString = _objectParameter.getName();
		ObjectContainer _objectContainer = null;
		
		// Pooleable object parameters are refused; each parameter gets exactly one
		// StandardObjectContainer.
		if (_objectParameter.getPooleable()){
			throw new ProcessException("PooleableObject can't be pooleable ");

		}else {
			_objectContainer = new StandardObjectContainer(configuration, resourceCondition);
			_objectContainer.setResourceServer(this);
	        _objectContainer.setName(_nameString);
			// The held object is created before the container is registered, so a creation failure
			// leaves nothing in objectHashMap.
			_objectContainer.initialize();
			addObject(_objectContainer);
		}	
		return _objectContainer;
	}
	
	protected void createProcess() {
		try {
			Collection _collection = resourceCondition
					.getParameters(getProcessPath());
			Iterator _iterator = _collection.iterator();
			while (_iterator.hasNext()) {
				Object _object = _iterator.next();
				// SingleParameter entries are logged by key at DEBUG before the cast.
				if (_object instanceof SingleParameter) {
					logger.log(Priority.DEBUG, ((SingleParameter) _object)
							.getKey());
				}
				// The cast sits outside the inner try, so an entry that is not a ProcessParameter
				// ends the whole loop, while a failure inside createProcess is logged and the loop
				// goes on.
				ProcessParameter _processParameter = (ProcessParameter) _object;
				try {
					createProcess(_processParameter);
				} catch (Exception _exception) {
					_exception.printStackTrace();
					logger.log(Priority.FATAL, _exception);
				}
			}
		} catch (Exception _exception) {
			_exception.printStackTrace();
			logger.log(Priority.FATAL, _exception);
		}
	}

	protected ProcessProxy createProcess(ProcessParameter _processParameter)
			throws ProcessException {
		String _nameString = _processParameter.getName();
		ProcessProxy _processProxy = null;
		// Pooleable parameters get a PoolProcessProxy, others a StandardProcessProxy; both share
		// this server's configuration and condition.
		if (_processParameter.getPooleable()){
			_processProxy = new PoolProcessProxy(configuration, resourceCondition);
		}else {
			_processProxy = new StandardProcessProxy(configuration, resourceCondition);
		}
		_processProxy.setName(_nameString);
		_processProxy.setResourceServer(this);
		_processProxy.initialize();
		// addProcess keys the map on the name set above; a duplicate name throws after the proxy
		// has already been initialized.
		addProcess(_processProxy);
		return _processProxy;
	}
	/**
	 * Finds a Process given the name.
	 * @param _string the name of the process.
	 * @throws ProcessException in case of the process is not found.
	 */
	public Process findProcess(String _string) throws ProcessException {
		try {
			ProcessProxy _processProxy = (ProcessProxy) processHashMap
					.get(_string);
			// An unknown name and a proxy without a process both give the same not-found
			// exception.
			if (_processProxy == null){
				throw new ProcessException("Process not found: " + _string);
			}
			Process _process = _processProxy.getProcess();
			if (_process == null)
				throw new ProcessException("Process not found: " + _string);
			return _process;
		} catch (ProcessException _exception) {
			throw _exception;
		} catch (Exception _exception) {
			logger.log(Priority.FATAL, _exception);
			throw new ProcessException(_exception);
		}
	}
public java.lang.ClassLoader getClassLoader() {
	return classLoader;
}
public Configuration getConfiguration() {
	return configuration;
}
	/**
	 * Returns the Configuration Abstract Factory
	 * @return the Configuration Abstract Factory
	 */
	public abstract ConfigurationAbstractFactory getConfigurationAbstractFactory();
	/**
	 * Returns the ContainerServer
	 * @return the ContainerServer
	 */
	public ContainerServer getContainerServer() {
		return containerServer;
	}

	public File getFile() {
		return file;
	}

	public Logger getLogger() {
		return logger;
	}

	public abstract LoggerAbstractFactory getLoggerAbstractFactory();
	/**
	 * Returns the name of the ResourceServer
	 * @return the name of the ResourceServer
	 */
	public String getName() {
		return nameString;
	}

	/**
	 * Returns the object with the name.
	 * @param _string the name of the object to return.
	 * @return the object held by the container.
	 * @throws ProcessException
	 */
	public Object getObject(String _string) throws ProcessException {
		try {
			ObjectContainer _objectContainer = (ObjectContainer) objectHashMap
					.get(_string);
			if (_objectContainer == null) {
				throw new ProcessException("Object not found: " + _string);
			}
			return _objectContainer.getObject();
		} catch (Exception _exception) {
			throw new ProcessException(_exception);
		}
	}

	public Collection getProcess() {
		return processHashMap.values();
	}

	/**
	 * Returns the Process with the name.
	 * @param _processString the name of the process
	 * @return the Process with the name.
	 */
	public Process getProcess(String _processString) throws ProcessException {
		ProcessProxy _processProxy = (ProcessProxy) processHashMap
				.get(_processString);
		return _processProxy.getProcess();
	}
public ProcessContext getProcessContext() {
	return processContext;
}
/**
 * Returns the process path to read the process from the configuration
 * @return the process path to read the process from the configuration
 */
public String getProcessPath() {
	return "PROCESS";
}
/**
 * Returns the resource Condition.
 * @return the resource Condition.
 */
public Condition getResourceCondition() {
	return resourceCondition;
}
/**
 * Returns the version of the resource.
 * @return the version of the resource.
 */
public String getVersionString() {
	return versionString;
}
/**
 * Initializes the Resource Server and create the logger and context.
 */
public void initialize() {
	// readConfiguration must run first because initializeLog gives the logger the
	// resourceCondition it sets.
	readConfiguration();
	initializeLog();
	createContext();
}
/**
 * Initializes the process and create the objects and monitors.
 */
public void postInitialize() {
	// Processes come first and postInitilizeObject last, so every object container exists before
	// its object is post-initialized.
	createProcess();
	createObject();
	createMonitors();
	postInitilizeObject();
}
protected void initializeLog() {
	LoggerAbstractFactory _loggerAbstractFactory = getLoggerAbstractFactory();
	// Without a factory or a created logger the method returns early and logger keeps its previous
	// value.
	if (_loggerAbstractFactory == null)
		return;
	logger = _loggerAbstractFactory.createLog();
	if (logger == null)
		return;
	logger.setCondition(resourceCondition);
	logger.initilize();
}
/**
 * Checks if the resource is configurable or not
 * @return true if the resource is configurable, false otherwise.
 */
public boolean isConfigurable() {
	return bConfigurable;
}
/**
 * Checks if the resource is manageable or not.
 * @return true if the resource is manageable, false otherwise.
 */
public boolean isManage() {
	return bManage;
}
protected void performConfigurationChange() {
	try {
		// The process list of the current configuration is the reference for both the stop pass
		// and the add pass.
		Collection _collection = resourceCondition
				.getParameters(getProcessPath());
		if (processHashMap == null)
			return;
		// A proxy is chosen for stopping when looking up its name under the process path throws;
		// for example, a proxy named Billing is stopped if PROCESS@name=Billing cannot be found.
		Collection _stopResourceCollection = CollectionUtils.select(
				processHashMap.values(), new Predicate() {
					public boolean evaluate(Object _object) {
						ProcessProxy _processProxy = (ProcessProxy) _object;
						try {
							resourceCondition.findParameter(getProcessPath()
									+ "@name=" + _processProxy.getName());
						} catch (Exception _exception) {
							return true;
						}
						return false;
					}
				});
		// select returned a separate collection, so stopProcess can remove entries from
		// processHashMap during this pass; failures are ignored one proxy at a time.
		CollectionUtils.forAllDo(_stopResourceCollection, new Closure() {
			public void execute(Object _object) {
				try {
					ProcessProxy _process = (ProcessProxy) _object;
					stopProcess(_process.getName());
				} catch (Exception _exception) {
				}
			}
		});
		// Only parameters with no proxy of that name are created; existing proxies are left
		// untouched even if their settings changed.
		Collection _addResourceCollection = CollectionUtils.select(
				_collection, new Predicate() {
					public boolean evaluate(Object _object) {
						ProcessParameter _processParameter = (ProcessParameter) _object;
						return !processHashMap.containsKey(_processParameter
								.getName());
					}
				});
		CollectionUtils.forAllDo(_addResourceCollection, new Closure() {
			public void execute(Object _object) {
				try {
					ProcessParameter _processParameter = (ProcessParameter) _object;
					ProcessProxy _processProxy = createProcess(_processParameter);
					// createProcess has already initialized and registered this proxy, so
					// initialize runs a second time here.
					_processProxy.initialize();
				} catch (Exception _exception) {
					logger.log(Priority.FATAL, _exception);
				}
			}
		});
	} catch (Exception _exception) {
		_exception.printStackTrace();
	}

}
/**
 * Post initialize the objects. It calls postIntilize method of each PooleableObject
 */
protected void postInitilizeObject() {
	try {
		// Each held object is cast to PoolableObject; the first failure ends the loop, so later
		// objects are not post-initialized.
		Collection _collection = objectHashMap.values();
		Iterator _iterator = _collection.iterator();
		while (_iterator.hasNext()) {
			ObjectContainer _objectContainer = (ObjectContainer) _iterator.next();
			PoolableObject _pooleableObject = (PoolableObject)_objectContainer.getObject();
			_pooleableObject.postInitialize();
		}
	} catch (Exception _exception) {
		_exception.printStackTrace();
	}

}
protected void readConfiguration() {
	try {
		// The map is recreated here if stopResourceServer set it to null.
		if (processHashMap == null)
			processHashMap = new HashMap();
		// The resource entry is found under the container's resource server path by name, plus
		// version when one is set; for example, name Sales and version 2 give
		// @name=Sales,@version=2.
		Condition _condition = containerServer.getConfiguration()
				.createCondition();
		_condition
				.setParameterCollectionName(containerServer.getResourceServerPath());
		ResourceParameter _resourceParameter = null;
		if (getVersionString() == null) {
			_resourceParameter = (ResourceParameter) _condition.findParameter("@name="
							+ getName());
		} else {
			_resourceParameter = (ResourceParameter) _condition
					.findParameter("@name=" + getName() + ","
							+ "@version=" + getVersionString());
		}
		// If no entry is found, the failure lands in the outer catch and configuration and
		// resourceCondition are left unset.
		setConfigurable(_resourceParameter.getConfigurable());
		setManage(_resourceParameter.getManagement());

		// With its own configuration file, the resource gets a separate Configuration scoped to
		// /name and linked to the container's resource server collection through
		// setTransversalParameterCollection.
		if (_resourceParameter.getConfigurationfile() != null) {
			configuration = getConfigurationAbstractFactory()
					.createConfiguration();
			DigesterConfigurable _configurable = null;
			try {
				// Both file names are resolved relative to the framework path; a failure becomes a
				// ConfigurationException that the outer catch absorbs.
				_configurable = new DigesterConfigurable(
						FileUtilities
								.getFrameworkRelativePath(_resourceParameter
										.getConfigurationfile()),
						FileUtilities
								.getFrameworkRelativePath(_resourceParameter
										.getConfigurationrulesfile()));
			} catch (Exception _exception) {
				_exception.printStackTrace();
				throw new ConfigurationException(
						"Configuration files not found. ");
			}
			configuration.setConfigurable( _configurable);
			configuration
					.setConfigurationAbstractFactory(getConfigurationAbstractFactory());
			configuration.initialize();
			resourceCondition = configuration.createCondition();
			resourceCondition.setParameterCollectionName("/" + getName());
			ParameterCollection _parentParamameterCollection = containerServer
					.getConfiguration().getParameterCollection(
							containerServer.getResourceServerPath());
			if (_parentParamameterCollection != null)
				configuration.getParameterCollection()
						.setTransversalParameterCollection(
								_parentParamameterCollection);
		} else {
			// Without its own file, the resource works on a clone of the container configuration
			// scoped to the resource server path plus /name; for example, path Resources and name
			// Sales give Resources/Sales.
			configuration = containerServer
					.getConfiguration().cloneConfiguration();
			resourceCondition = configuration.createCondition();
			resourceCondition.setParameterCollectionName(containerServer
					.getResourceServerPath()
					+ "/" + getName());
		}
		// Only configurable resources join the container's reload list and register this server as
		// a listener on their configuration.
		if (isConfigurable()) {
			containerServer.getReloadConfiguration().addConfiguration(
					configuration);
			configuration.addConfigurationListener(this);
		}
	} catch (Exception _exception) {
		_exception.printStackTrace();
	}
}
/**
 * Returns an object; this implementation does nothing.
 * @param _processString
 * @param _object
 * @throws ProcessException
 */
public void returnObject(String _processString, Object _object)
	throws ProcessException {}
/**
 * Returns a process to the Process Proxy.
 * @param _processString the name of the process to return
 * @param _process the Process to return.
 * @throws ProcessException in case of an error returning the process.
 */
public void returnProcess(String _processString, Process _process)
		throws ProcessException {
	ProcessProxy _processProxy = (ProcessProxy) processHashMap
			.get(_processString);
	_processProxy.returnProcess(_process);
}
	public void setClassLoader(java.lang.ClassLoader newClassLoader) {
		classLoader = newClassLoader;
	}
	public void setConfigurable(boolean newConfigurable) {
		bConfigurable = newConfigurable;
	}
	public void setConfiguration(Configuration aConfiguration) {
		configuration = aConfiguration;
	}
	public void setContainerServer(ContainerServer aContainerServer) {
		containerServer = aContainerServer;
	}
	public void setLogger(Logger newLogger) {
		logger = newLogger;
	}
	public void setManage(boolean newManage) {
		bManage = newManage;
	}
	public void setName(String _string) {
		nameString = _string;
	}
	public void setProcessContext(ProcessContext aProcessContext) {
		processContext = aProcessContext;
	}
	/**
	 * Permet fixer la valeur de la propriété versionString.
	 * 
	 * @param newVersionString
	 *            java.lang.String
	 */
	public void setVersionString(String newVersionString) {
		versionString = newVersionString;
	}

	protected void stopProcess(String _string) throws ProcessException {
		// The proxy is removed before it is closed; an unknown name yields null here.
		ProcessProxy _processProxy = (ProcessProxy) processHashMap.remove(_string);
		_processProxy.close();
		_processProxy = null;
	}

	protected void stopResourceServer() throws ProcessException {
		// Once the map has been set to null, a further call returns at once.
		if (processHashMap == null)
			return;
		logger.log(Priority.FATAL, "Stopping ResourceServer " + getName());
		// Each proxy is closed on its own; a failure is logged at ERROR and the remaining proxies
		// are still closed.
		CollectionUtils.forAllDo(processHashMap.values(), new Closure() {
			public void execute(Object _object) {
				try {
					ProcessProxy _processProxy = (ProcessProxy) _object;
					_processProxy.close();
				} catch (Exception _exception) {
					logger.log(Priority.ERROR, _exception);
				}
			}
		});
		this.processHashMap.clear();
		// While the map is null, findProcess wraps the failed lookup in a ProcessException until
		// readConfiguration recreates it.
		this.processHashMap = null;
		containerServer.getReloadConfiguration().removeConfiguration(
				this.configuration);
		logger.log(Priority.FATAL, "Stopping ResourceServer " + getName()
				+ " done!");
	}
	protected void createMonitors() {
	try {
		// The monitor list path is read from the MonitorPath key and defaults to Monitor; a
		// not-found, not-valid or wrong-type parameter quietly ends monitor creation.
		String _monitorPathString = resourceCondition.returnValue(
				"@key=MonitorPath;value", "Monitor");
		Collection _collection = resourceCondition
				.getParameters(_monitorPathString);
		Iterator _iterator = _collection.iterator();
		while (_iterator.hasNext()) {
			MonitorParameter _monitorParameter = (MonitorParameter) _iterator
					.next();
			createMonitor(_monitorParameter);
		}
	} catch (NotFoundException _exception) {
	} catch (NotValidException _exception) {
	} catch (ClassCastException _exception) {
	} catch (Exception _exception) {
		_exception.printStackTrace();
		logger.log(Priority.FATAL, _exception);
	}
	}

	protected void createMonitor(MonitorParameter _monitorParameter)
	throws ProcessException {
		try {
			// The monitor class is loaded by name through this server's class loader and built
			// with its no-argument constructor; any failure is wrapped in ProcessException.
			Monitor _monitor = (Monitor) Class.forName(
					_monitorParameter.getClassname(), true, getClassLoader())
					.newInstance();
			_monitor.setName(_monitorParameter.getName());
			_monitor.setFields(_monitorParameter.getMonitorfields());
			_monitor.setStatusFields(_monitorParameter.getStatusfields());
			_monitor.initialize();
			monitorHashMap.put(_monitor.getName(), _monitor);
		} catch (Exception _exception) {
			throw new ProcessException(_exception);
		}
	}

public Collection getMonitors() {
	return monitorHashMap.values();
}
	public Monitor getMonitor(String _nameString) {
		return (Monitor) monitorHashMap.get(_nameString);
	}
	
	public void invalidated() {
		logger.log(Priority.FATAL,"The license is invalid...");
		try{
			// The container is asked to stop this server by name and version; a failure is only
			// logged.
			containerServer.stopResourceServer(this.getName(), this.getVersionString());
		}catch (Exception _exception) {
			logger.log(Priority.FATAL, _exception);
		}
	}
	public void validated() {
		logger.log(Priority.FATAL,"The license is valid..." );
	}
	public abstract LicenseAbstractFactory getLicenseAbstractFactory();
	public License getLicense() {
		return license;
	}
	/**
	 * @param license The license to set.
	 */
	void setLicense(License license) {
		// A null license is ignored and the previous license is kept.
		if (license == null)
			return;
			
		this.license = license;
	}
	/**
	 * Method getScheduledProcess.
	 * @return Collection
	 */
	public Collection getScheduledProcess() {
		Iterator _iterator = processHashMap.values().iterator();
		List _processList = new ArrayList();
		while (_iterator.hasNext()) {
			ProcessProxy _processProxy = (ProcessProxy)_iterator.next();
			// Builds /serverName/processName for each scheduleable proxy; for example, server
			// Sales and process Nightly give /Sales/Nightly.
			if (_processProxy.isScheduleable()){
				_processList.add( new StringBuffer("/")
					.append(getName())
					.append("/")
					.append(_processProxy.getName())
					.toString());
			}
		}
		return _processList;
	}

}
