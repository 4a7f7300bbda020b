/*
 * Resolves a business interface to an object that implements it, using a lazily built singleton.
 * The static configuration factory, configurable and logger factory must be set before the first
 * getInstance call, because only the constructor reads them. getService first checks a cache keyed
 * by Class. On a miss, it reads the service's ServiceParameter from the "/ServiceLayer" condition.
 * It then either instantiates a plain class or looks up an EJB home, calls create and wraps the
 * result in an InvocationProxy. invalidateService removes cached entries so that the proxy's retry
 * path can rebuild them.
 */
package ar.com.quavivo.common.services;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configurable;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationAbstractFactory;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.core.ObjectCache;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.LoggerAbstractFactory;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.naming.Lookup;
import ar.com.quavivo.common.services.config.ServiceParameter;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import java.rmi.RemoteException;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.commons.beanutils.MethodUtils;

public class ServiceLocator {
  /**
   * Set once under creationSafetyObject and returned by every later getInstance call.
   */
  private static ServiceLocator serviceLocator = null;
  private Lookup lookup=null;
  private ObjectCache cache = null;
  private Logger logger=null;
  private Configuration configuration = null;
  private Condition condition=null;
  protected static ConfigurationAbstractFactory configurationAbstractFactory =
      null;
  protected static Configurable configurable = null;
  protected static LoggerAbstractFactory loggerAbstractFactory = null;
  private final static Object creationSafetyObject = new Object();
  /**
   * The order matters: readConfiguration sets condition, which createLogger hands to the logger,
   * and the logger is only usable after that.
   */
  private ServiceLocator(Properties _properties) throws ConfigurationException,
      NamingException {
    readConfiguration();
      createLogger();
    // With null properties the default Lookup is used; otherwise the given properties configure
    // it.
    if(_properties==null){
      lookup=Lookup.getInstance();
    }else{
        lookup=Lookup.getInstance(_properties);
    }

    cache = new ObjectCache();
    logger.log(Priority.INFO, "Creating ServiceLocator");
  }

  /**
   * The fast path returns without locking; the check is repeated inside the lock so that only one
   * instance is built. Properties passed after the first call are ignored.
   */
  public static ServiceLocator getInstance(Properties _properties) throws NamingException,
      ConfigurationException {
    if (serviceLocator != null) {
      return serviceLocator;
    }
    synchronized (creationSafetyObject) {
      if (serviceLocator == null) {
        serviceLocator = new ServiceLocator(_properties);
      }
    }
    return serviceLocator;
  }
    public static ServiceLocator getInstance()throws NamingException,
    ConfigurationException {
      return getInstance(null);
    }

  /**
   * Fails fast if either static collaborator is unset; otherwise builds and initializes the
   * configuration and scopes it to "/ServiceLayer".
   */
  protected void readConfiguration() throws ConfigurationException {
    if (configurationAbstractFactory == null) {
      throw new ConfigurationException("configurationAbstractFactory is null");
    }
    if (configurable == null) {
      throw new ConfigurationException("configurable is null");
    }
    configuration = configurationAbstractFactory.createConfiguration();
    configuration.setConfigurationAbstractFactory(configurationAbstractFactory);
    configuration.setConfigurable(configurable);
    configuration.initialize();
    condition = configuration.createCondition("/ServiceLayer");
  }
  protected void createLogger() throws ConfigurationException {
    if (loggerAbstractFactory == null) {
      throw new ConfigurationException("loggerAbstractFactory is null");
    }
    logger = loggerAbstractFactory.createLog();
    if (logger == null) {
      throw new ConfigurationException("logger is null");
    }
    logger.setCondition(condition);
    logger.initilize();
  }


  /**
   * A cached object is returned regardless of the arguments. For example, getService(Foo.class,
   * {a}) followed by getService(Foo.class, {b}) returns the object made with a. For a POJO service
   * the arguments are unused and the class needs a public no-argument constructor.
   */
  public Object getService(Class _businessInterface,
                           Object[] _argumentsForCreateMethod) throws RemoteException,Exception {

    if (cache.containsKey(_businessInterface)) {
      logger.log(Priority.DEBUG,"Retrieving cached object");
      return cache.get(_businessInterface);
    }

    ServiceParameter _serviceParameter =getServiceParameter(_businessInterface);
    if (!_serviceParameter.isIsejb())    {
      Object _createdPOJO = Class.forName(_serviceParameter.getPojoclass()).
          newInstance();
      cache.put(_businessInterface, _createdPOJO);
      logger.log(Priority.DEBUG,new StringBuffer().append("ServiceLayer POJO created. \nClassName: ").append(_createdPOJO.getClass().getName()).toString());

      return _createdPOJO;
    }

    Object _serviceHome = null;
    if (!_serviceParameter.isIsremote()) {
      // Local homes are used as returned by the lookup; only remote stubs need narrowing.
      _serviceHome = lookup.get(_serviceParameter.getLocaljndipath());
    }else {
      Object _stubObject = lookup.get(_serviceParameter.getRemotejndipath());
      // The stub is first narrowed to plain EJBHome to read its metadata, then narrowed again to
      // the actual home interface so that its create method can be found by reflection.
      EJBHome _ejbHome = (EJBHome)PortableRemoteObject.narrow(_stubObject,
          EJBHome.class);
      EJBMetaData _metaData = _ejbHome.getEJBMetaData();
      Class _remoteHomeClass = _metaData.getHomeInterfaceClass();
      _serviceHome = (EJBHome)PortableRemoteObject.narrow(_ejbHome,
          _remoteHomeClass);
    }

    // invokeExactMethod matches create by the runtime classes of the arguments; an empty array
    // selects the no-argument create.
    Object _serviceObject = MethodUtils.invokeExactMethod(_serviceHome,
        "create", _argumentsForCreateMethod);

    // Only the business interface is exposed, so callers never see the EJB object's own type, and
    // connection losses go through the proxy's retry.
    Object _createdEJBObject=InvocationProxy.newInstance(  new Class[] { _businessInterface }, _serviceObject);
    cache.put(_businessInterface, _createdEJBObject);
    logger.log(Priority.DEBUG,new StringBuffer().append("ServiceLayer EJB created. \nClassName: ").append(_serviceHome.getClass().getName()).append("\nProxyClassName: ").append(_createdEJBObject.getClass().getName()).toString());
    return _createdEJBObject;

  }
  private ServiceParameter getServiceParameter(Class _businessInterface) throws NotFoundException, NotValidException {
    // For an interface com.x.Foo the search string is "Services@businessinterface=com.x.Foo".
    String _parameterString=new StringBuffer("Services@businessinterface=").append(_businessInterface.getName()).toString();
    logger.log(Priority.DEBUG,new StringBuffer().append("Retrieving: ").append(_parameterString).toString());
    ServiceParameter _serviceParameter=(ServiceParameter)condition.findParameter(_parameterString);
    return _serviceParameter;
  }
  public String getServiceRemoteJndiPath(Class _businessInterface) throws NotFoundException, NotValidException{
    return getServiceParameter(_businessInterface).getRemotejndipath();
      }
      public String getServiceRemoteHome(Class _businessInterface) throws NotFoundException, NotValidException{
          return getServiceParameter(_businessInterface).getRemotehome();
            }

  /**
   * Uses the no-argument create for EJB services.
   */
  public Object getService(Class _businessInterface) throws RemoteException, Exception {
    return getService(_businessInterface, new Object[]{});
  }

  /**
   * The cache row is dropped first, so the next getService rebuilds the entry even if the
   * parameter lookup below fails. Any exception is logged and swallowed so that a caller
   * rebuilding the service can carry on.
   */
  protected void invalidateService(Class _businessInterface) {
    cache.invalidateRow(_businessInterface);
    try {
      ServiceParameter _serviceParameter = getServiceParameter(
          _businessInterface);

      if (_serviceParameter.isIsejb()) {
        // Only EJB services have a lookup entry to clear, under the interface's class name.
        lookup.invalidate(_businessInterface.getName());
      }
    }
    catch (Exception _exception) {
      if (logger.isLogging(Priority.ERROR)) {
        logger.log(Priority.ERROR, _exception);
      }
    }
  }
  /**
   * Finds the service's parameter the same way as getServiceParameter, then builds a child
   * condition under "Services/" plus the parameter's name, e.g. "Services/orders".
   */
  public Condition getServiceCondition(Class _businessInterface) throws NotFoundException,NotValidException{
    String _parameterString=new StringBuffer("Services@businessinterface=").append(_businessInterface.getName()).toString();
    logger.log(Priority.DEBUG,new StringBuffer().append("Retrieving: ").append(_parameterString).toString());
    ServiceParameter _serviceParameter=(ServiceParameter)condition.findParameter(_parameterString);
    return configuration.createCondition(condition,new StringBuffer().append("Services/").append(_serviceParameter.getName()).toString());
  }
  public Logger getLogger() {
    return logger;
  }
  public static Configurable getConfigurable() {
    return configurable;
  }

  public static ConfigurationAbstractFactory getConfigurationAbstractFactory() {
    return configurationAbstractFactory;
  }

  public static LoggerAbstractFactory getLoggerAbstractFactory() {
    return loggerAbstractFactory;
  }

  /**
   * Has effect only before the first getInstance call, since the singleton reads these values once
   * in its constructor.
   */
  public static void setConfigurable(Configurable _configurable) {
    configurable = _configurable;
  }

  public static void setConfigurationAbstractFactory(ConfigurationAbstractFactory _configurationAbstractFactory) {
    configurationAbstractFactory = _configurationAbstractFactory;
  }

  public static void setLoggerAbstractFactory(LoggerAbstractFactory _loggerAbstractFactory) {
    loggerAbstractFactory = _loggerAbstractFactory;
  }
  public Configuration getConfiguration() {
    return configuration;
  }
}
