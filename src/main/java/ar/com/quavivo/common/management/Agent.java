/*
 * Exposes a container's resource servers, their processes and monitors as JMX MBeans. After
 * setConfiguration and setContainerServer, initialize derives a condition if none was set, reuses
 * the framework's MBeanServer or creates one, and optionally starts the HTML and RMI connectors.
 * It then walks every resource server, registering the server, each of its processes with that
 * process's monitor, and the server's own monitors. The notification dispatcher created in
 * initialize is shared by all process monitors. setCommunicationManager registers through the same
 * MBeanServer, so that server must be set first, by initialize or setMBeanServer.
 */
package ar.com.quavivo.common.management;

import ar.com.quavivo.common.communication.CommunicationManager;
import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.core.ProcessProxy;
import ar.com.quavivo.common.core.ResourceServer;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

import com.sun.jdmk.comm.AuthInfo;
import com.sun.jdmk.comm.HtmlAdaptorServer;
import com.sun.jdmk.comm.RmiConnectorServer;

import java.util.Collection;
import java.util.Iterator;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

public class Agent
{
  /**
   * Source of the resource servers walked by registerResourceServer; it must be set before
   * initialize, or the NullPointerException surfaces as a ManagementException.
   */
  protected ContainerServer containerServer = null;
  protected Configuration configuration = null;
  protected Condition condition = null;
  protected MBeanServer mBeanServer = null;
  /**
   * Created anew by each initialize call and attached to every process monitor before that monitor
   * is registered.
   */
  protected NotificationDispatcher notificationDispatcher = null;
  protected CommunicationManager communicationManager = null;
  
  /**
   * Turns true only after every connector and registration step in initialize has succeeded; a
   * failure part-way leaves it false even though some connectors or MBeans may already be started
   * or registered.
   */
  protected boolean bInitialized = false;

  /**
   * Registers a process's monitor under the process name with Monitor appended, e.g. QuaviVo
   * FrameWork:name=srv/p1 becomes QuaviVo FrameWork:name=srv/p1Monitor. Errors are printed, not
   * thrown, so one failing monitor does not stop registerProcess from handling the remaining
   * processes.
   */
  protected void createCounter(ProcessProxy _processProxy, ObjectName _processProxyObjectName)
  {
   try
   {
      if(_processProxy.getMonitor() == null)
        return;        
     MBeanInfo _mBeanInfo = _processProxy.getMonitor().getMBeanInfo();
     MBeanAttributeInfo []_aMBeanAttributeInfo = _mBeanInfo.getAttributes();
     int _iLength = _processProxy.getMonitor().getFieldsString().length;
      
      ObjectName _monitorObjectName = new ObjectName(
          new StringBuffer().append(_processProxyObjectName.getCanonicalName()).append("Monitor").toString());
      
      _processProxy.getMonitor().setNotificationDispatcher(notificationDispatcher);
      mBeanServer.registerMBean(_processProxy.getMonitor(), _monitorObjectName);
   }
   catch(Exception _exception)
   {
     _exception.printStackTrace();
   }
  }
  
  public Condition getCondition()
  {
    return condition;
  }
  public Configuration getConfiguration()
  {
    return configuration;
  }
  public ContainerServer getContainerServer()
  {
    return containerServer;
  }
  public void initialize()
      throws ManagementException
  {    
    try
    {
      if(configuration == null)
        throw new ManagementException("Bad Configuration ");
      if(condition == null)
      {
        // Built only when no condition was injected through setCondition; the parameter collection
        // is read from the ManagementPath key, with /CONTAINER/Management passed as the fallback.
        condition = configuration.createCondition();
        condition.setParameterCollectionName(condition.returnValue(
        "@key=ManagementPath;value", "/CONTAINER/Management"));
      }
      notificationDispatcher = new NotificationDispatcher();      
      // Sharing the framework's MBeanServer puts these MBeans beside the framework's own; a
      // private server is created only when the framework has none.
      if(FrameworkBuilder.getMBeanServer() == null)
        mBeanServer = MBeanServerFactory.createMBeanServer();
      else
        mBeanServer = FrameworkBuilder.getMBeanServer();      
      // The HTML view (JDMK HtmlAdaptorServer) and the RMI connector that MonitorRemoteProcess
      // reaches are registered as MBeans and started on their configured ports. The HTML view
      // asks for the configured user and password.
      if("true".equals(condition.returnValue("@key=CreateHttpConnector;value")))
      {
        // Only the exact string true enables the adaptor, with 8082 passed as the fallback port;
        // it is registered before it is started.
        HtmlAdaptorServer _htmlAdaptorServer = new HtmlAdaptorServer(condition.returnInt("@key=HttpConnectorPort;value", 8082),
            new AuthInfo[] { new AuthInfo(condition.returnValue("@key=HttpConnectorUser;value"), condition.returnValue("@key=HttpConnectorPassword;value")) });
        mBeanServer.registerMBean(_htmlAdaptorServer, new ObjectName("QuaviVo FrameWork:name=HtmlAdaptorServer"));
        _htmlAdaptorServer.start();
      }
      if("true".equals(condition.returnValue("@key=CreateRmiConnector;value")))
      {
        // Same rule as the HTML adaptor: exact string true, with 2055 passed as the fallback port.
        RmiConnectorServer _rmiConnectorServer = new RmiConnectorServer(condition.returnInt("@key=RmiConnectorPort;value", 2055));
        mBeanServer.registerMBean(_rmiConnectorServer, new ObjectName("QuaviVo FrameWork:name=RmiConnectorServer"));
        _rmiConnectorServer.start();
      }
      registerResourceServer();      
      bInitialized = true;
    }
    catch(Exception _exception)
    {
      // Every failure, including ManagementException from the registration methods, is wrapped
      // again, so callers see one exception type.
      throw new ManagementException(_exception);
    }
  }
  /**
   * Each process is registered as "QuaviVo FrameWork:name=<server>/<process>"; a duplicate
   * name makes registerMBean throw and aborts the remaining processes.
   */
  protected void registerProcess(ResourceServer _resourceServer)
      throws ManagementException
  {
    try
    {
     Collection _collection = _resourceServer.getProcess();
     Iterator _iterator = _collection.iterator();
     while(_iterator.hasNext())
     {
      ProcessProxy _processProxy = (ProcessProxy)_iterator.next();  
      ObjectName _processProxyObjectName = 
          new ObjectName(new StringBuffer().append("QuaviVo FrameWork:name=").append(_resourceServer.getName()).append("/").append(_processProxy.getName()).toString());
      // The process MBean is registered before its monitor, whose object name is derived from this
      // one.
      mBeanServer.registerMBean(new DynamicObservedProcess(_processProxy), _processProxyObjectName);
      createCounter(_processProxy, _processProxyObjectName);
     }      
    }
    catch(Exception _exception)
    {
      throw new ManagementException(_exception);
    }    
  }
  protected void registerResourceServerMonitor(ResourceServer _resourceServer)
      throws ManagementException
  {
    registerMonitor(_resourceServer.getName(), _resourceServer.getMonitors());    
  }
  /**
   * The object name is "QuaviVo FrameWork:name=<parent>/<monitor>"; the name is logged
   * first, falling back to standard output if the logger fails.
   */
  protected void registerMonitor(String _parentString, Collection _collection)
      throws ManagementException
  {
    try
    {
     Iterator _iterator = _collection.iterator();
     while(_iterator.hasNext())
     {
      Monitor _monitor = (Monitor)_iterator.next();  
      try
      {
        Logger.getLogger(getClass()).log(Priority.INFO,
            new StringBuffer().append("QuaviVo FrameWork:name=").
            append(_parentString).append("/").append(_monitor.getName()).toString());
      }
      catch(Exception _exception)
      {
        System.out.println(
            new StringBuffer().append("QuaviVo FrameWork:name=").
            append(_parentString).append("/").append(_monitor.getName()).toString());
      }
      ObjectName _monitorObjectName = 
          new ObjectName(new StringBuffer().append("QuaviVo FrameWork:name=").append(_parentString).append("/").append(_monitor.getName()).toString());
      // Each element must be a Monitor; a failing registration ends the loop, leaving earlier
      // monitors registered.
      mBeanServer.registerMBean(_monitor, _monitorObjectName);
     }      
    }
    catch(Exception _exception)
    {
      throw new ManagementException(_exception);
    }       
  }
  protected void registerResourceServer()
      throws ManagementException
  {
    try
    {
     Collection _collection = containerServer.getResourceServers();
     Iterator _iterator = _collection.iterator();
     while(_iterator.hasNext())
     {
      ResourceServer _resourceServer = (ResourceServer)_iterator.next();  
      // Appending an empty string leaves the name as QuaviVo FrameWork:name=<server>, one level
      // above its processes at <server>/<process>.
      ObjectName _resourceServerObjectName = 
          new ObjectName(new StringBuffer().append("QuaviVo FrameWork:name=").append(_resourceServer.getName()).append("").toString());
      // Order per server: its own MBean, then its processes with their monitors, then its
      // monitors; the first failure stops all later servers.
      mBeanServer.registerMBean(new DynamicObservedResourceServer(_resourceServer), _resourceServerObjectName);
      registerProcess(_resourceServer);
      registerResourceServerMonitor(_resourceServer);
     }      
    }
    catch(Exception _exception)
    {
      throw new ManagementException(_exception);
    }       
  }
  public void setCondition(Condition newCondition)
  {
    condition = newCondition;
  }
  public void setConfiguration(Configuration newConfiguration)
  {
    configuration = newConfiguration;
  }
  public void setContainerServer(ContainerServer newContainerServer)
  {
    containerServer = newContainerServer;
  }
  public MBeanServer getMBeanServer()
  {
    return mBeanServer;
  }
  public void setMBeanServer(MBeanServer mBeanServer)
  {
    this.mBeanServer = mBeanServer;
  }
  public boolean isInitialized()
  {
    return bInitialized;
  }
  public void setCommunicationManager(
      CommunicationManager _communicationManager)
  {
   communicationManager = _communicationManager;
   try
   {
    // Monitors are named QuaviVo FrameWork:name=CommunicationManager/<monitor>; errors, including
    // a not yet set MBeanServer, are printed, not thrown, and the field stays assigned.
    registerMonitor("CommunicationManager",_communicationManager.getMonitors());
   }
   catch(Exception _exception)
   {
    _exception.printStackTrace();  
   }
  }
  
  /**
   * Loads the class through the given loader, initializing it, and instantiates it through its
   * public no-argument constructor; name, fields and status fields are set before initialize runs.
   */
  public static Monitor createMonitor(MonitorParameter _monitorParameter,
      ClassLoader _classLocader)
      throws ManagementException
  {
    try
    {
      Monitor _monitor = (Monitor)(Class.forName(
          _monitorParameter.getClassname(), true, _classLocader)).newInstance();
          _monitor.setName(_monitorParameter.getName());      
          _monitor.setFields(_monitorParameter.getMonitorfields());
          _monitor.setStatusFields(_monitorParameter.getStatusfields());
          _monitor.initialize();
       return _monitor; 
    }
    catch(ClassCastException _exception)
    {
      // Any ClassCastException, whether the class is not a Monitor or one escapes the setters or
      // initialize, yields null instead of an exception, so callers must check for null.
      return null;
    }
    catch(Exception _exception)
    {
      throw new ManagementException(_exception);
    }    
    
  }
}
