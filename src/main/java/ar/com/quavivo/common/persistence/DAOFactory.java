/*
 * Creates DAO instances and hands each one the given PersistenceManager. getInstance creates the
 * named class directly. getDAO first loads a DAO configuration, once per JVM, whose location comes
 * from the container configuration. It then looks up which implementation class is mapped to the
 * requested interface for a resource server. The configuration, condition and default server name
 * are static and shared by all callers. Both initialize methods are synchronized and do nothing
 * once condition is set.
 */
package ar.com.quavivo.common.persistence;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configurable;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationAbstractFactory;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.configuration.DigesterConfigurable;
import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ResourceServer;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import java.io.File;

public class DAOFactory {

	/**
	 * Filled by initialize and readConfiguration; a non-null condition marks the factory as
	 * initialized.
	 */
	private static Configuration configuration = null;
	private static Condition condition = null;
	private static String defaultResourceServerName = null;
	
	/**
	 * Skips the DAO configuration entirely. The named class itself must have a public no-argument
	 * constructor and implement DAO.
	 */
	public static DAO getInstance(String name, PersistenceManager persistenceManager) throws PersistenceException {
		try {
			return getInstance(Class.forName(name), persistenceManager);
		} catch (ClassNotFoundException exception) {
			throw new PersistenceException(exception);
		}
	}

	public static DAO getInstance(Class _class, PersistenceManager persistenceManager) throws PersistenceException {
		try {
			// A class that is not a DAO fails the cast here and is wrapped like any other error
			// while creating the instance.
			DAO _dao = (DAO) _class.newInstance();
			_dao.setPersistenceManager(persistenceManager);
			return _dao;
		} catch (Exception exception) {
			throw new PersistenceException(exception);
		}
	}

	public static DAO getDAO(String _className, PersistenceManager _persistenceManager) throws PersistenceException {
		try {
			return DAOFactory.getInstance(Class.forName(_className), _persistenceManager);
		} catch (ClassNotFoundException _exception) {
			throw new PersistenceException(_exception);
		}
	}

	public static DAO getDAO(String _className, ResourceServer _resourceServer, PersistenceManager _persistenceManager) throws PersistenceException {
		try {
			return getDAO(Class.forName(_className), _resourceServer.getName(), _persistenceManager);
		} catch (ClassNotFoundException _exception) {
			throw new PersistenceException(_exception);
		}
	}

	/**
	 * Initializes from this resource server's container configuration instead of the framework's.
	 * Whichever initialize runs first fixes the configuration for all later calls.
	 */
	public static DAO getDAO(Class _class, ResourceServer _resourceServer, PersistenceManager _persistenceManager) throws PersistenceException {
		try {
			initialize(_resourceServer.getContainerServer().getConfiguration());
		} catch (Exception _exception) {
			try {
				Logger _log = Logger.getLogger(DAOFactory.class);
				_log.log(Priority.FATAL, _exception);
			} catch (ConfigurationException _ex) {
			}
			throw new PersistenceException(_exception);
		}
		return getDAO(_class, _resourceServer.getName(), _persistenceManager);
	}
	
	/**
	 * defaultResourceServerName may still be null before the first initialization; the private
	 * getDAO replaces null with the default once it has initialized.
	 */
	public static DAO getDAO(Class _class, PersistenceManager _persistenceManager) throws PersistenceException {
		return getDAO(_class, defaultResourceServerName, _persistenceManager);
	}

	private static DAO getDAO(Class _class, String _resourceServerName, PersistenceManager _persistenceManager) throws PersistenceException {
		try {
			initialize();
			if (_resourceServerName == null) _resourceServerName = defaultResourceServerName;
			String _className = null;
			// The lookup key joins the server name and the interface name. For server "main" and
			// interface x.UserDAO, the key is "main@interfacename=x.UserDAO;classname".
			try {
				// the configured implementation, if any, for the requested interface
				_className = condition.returnValue(new StringBuffer(_resourceServerName).append("@interfacename=").append(_class.getName()).append(";classname").toString());
			} catch (NotFoundException _notFoundException) {
				// With no mapping, the requested class itself is created, so it must be concrete.
				_className = _class.getName();
			}
			DAO _dao = (DAO) Class.forName(_className).newInstance();
			_dao.setPersistenceManager(_persistenceManager);
			return _dao;
		} catch (Exception _exception) {
			// Failures are logged at FATAL before being wrapped. If no logger can be obtained, the
			// log step is skipped without notice.
			try {
				Logger _log = Logger.getLogger(DAOFactory.class);
				_log.log(Priority.FATAL, _exception);
			} catch (ConfigurationException _ex) {
			}
			throw new PersistenceException(_exception);
		}
	}
	
	private static synchronized void initialize() throws ConfigurationException, ProcessException, NotFoundException, NotValidException {
		if (condition != null) return;
		Configuration _containerConfiguration = FrameworkBuilder.getInstance().getContainerServer().getConfiguration();
		initialize(_containerConfiguration);
	}

	private static synchronized void initialize(Configuration _containerConfiguration) throws ConfigurationException, ProcessException, NotFoundException, NotValidException {
		if (condition != null) return;
		// The file names come from the /CONTAINER section and are appended to the framework path
		// with no separator added, with defaults under persistence and conf-rules.
		Condition _containerCondition = _containerConfiguration.createCondition("/CONTAINER");
		String _configurationPath = FrameworkBuilder.getPath();
		String _daoFileName = new StringBuffer().append(_configurationPath).append(_containerCondition.returnValue("@key=DAOConfigurationFile;value", "persistence/dao-factory.xml")).toString();
		String _daoRulesFileName = new StringBuffer().append(_configurationPath).append(_containerCondition.returnValue("@key=DAOConfigurationRulesFile;value", "conf-rules/dao-factory-rules.xml")).toString();
		Configurable _configurable = new DigesterConfigurable(new File(_daoFileName), new File(_daoRulesFileName));
		readConfiguration(_configurable);
		// Read from the DAO configuration's own condition, so this must come after
		// readConfiguration.
		defaultResourceServerName = condition.returnValue("@key=DefaultResourceServer;value");
	}
	
	private static void readConfiguration(Configurable _configurable) throws ConfigurationException {
		ConfigurationAbstractFactory _configurationAbstractFactory = FrameworkBuilder.getConfigurationAbstractFactory();
		configuration = _configurationAbstractFactory.createConfiguration();
		configuration.setConfigurable(_configurable);
		configuration.initialize();
		// Once condition is assigned, both initialize methods return early on every later call.
		condition = configuration.createCondition("/DAOFactory");
	}
}
