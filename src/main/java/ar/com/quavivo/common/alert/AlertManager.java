/*
 * A singleton connects configured alerts to JMX notifications and runs a workflow activity when
 * one fires. Before initialize, containerServer, logger and agent must be set. initialize reads
 * alert.xml, creates the watchdog and the alert builder by class name, and lets the builder fill
 * alertsHashMap. It then registers the watchdog on each alert's MBean, using a filter made by a
 * reflective create<Type>Filter call. The alert name is the handback, so when the watchdog calls
 * notify the name leads back to the Alert and its activity.
 */
package ar.com.quavivo.common.alert;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.management.Agent;
import ar.com.quavivo.common.persistence.PersistenceManager;
import ar.com.quavivo.common.util.ConfigurationUtils;
import ar.com.quavivo.common.workflow.Workflow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.AttributeChangeNotificationFilter;
import javax.management.InstanceNotFoundException;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationFilter;
import javax.management.NotificationFilterSupport;
import javax.management.ObjectName;

import org.apache.commons.beanutils.MethodUtils;

public class AlertManager  implements  WatchDogListener {
    /**
     * Created lazily by getInstance; the protected constructor routes other callers through it.
     */
    protected static AlertManager alertManager=null;//Singleton
    /**
     * Watchdogs added through addWatchDog; the JMX watchdog made in initialize is kept in
     * jmxWatchDog, not here.
     */
    protected List watchDogList=new ArrayList();
    /**
     * Alert name to Alert; filled by the AlertBuilder and by addAlert, and read by notify to
     * resolve handbacks.
     */
    protected HashMap alertsHashMap=new HashMap();//String,Alert

    protected ContainerServer containerServer=null;
    protected Configuration configuration=null;
    protected Condition condition=null;
    protected Agent agent=null;
    protected Workflow workflow=null;
    protected Logger logger=null;
    protected PersistenceManager persistenceManager=null;

    protected JmxWatchDog jmxWatchDog=null;
    
    protected AlertBuilder alertBuilder=null;
    /**
     * Set only after every step succeeds, so a failed initialize can be called again.
     */
    protected boolean bInitialized=false;
    
    protected AlertManager() {
    }
    
    public static AlertManager getInstance()
    {
        if(alertManager==null)
        {
            alertManager=new AlertManager();
        }
        return alertManager;
    }
    
    public void initialize() throws AlertException
    {
        try {
            // A repeated call returns at once and does not register listeners a second time.
            if(bInitialized)
            {
                return;
            }
            if(containerServer==null)
            {
                throw new AlertException("Container Server is null");
            }
            
            // Workflow is taken here so notify can run activities once listeners are live.
            workflow=containerServer.getWorkflow();
            
            // Order matters: configuration creates the condition that the watchdog and builder
            // read their class names from. The watchdog must exist before listeners are added with
            // it, and the builder must fill the map before registration walks it.
            initializeConfiguration();
            
            initializeWatchDog();
            initializeAlertBuilder();
            addNotificationListenersToMBeanServer();
            bInitialized=true;
        } 
        catch (Exception _exception) 
        {
            // Every failure, including ConfigurationException, leaves here wrapped as
            // AlertException.
            throw new AlertException(_exception);
        }        
    }
    
    /**
     * @throws InstanceNotFoundException
     * @throws IllegalArgumentException
     * @throws MalformedObjectNameException
     */
    private void addNotificationListenersToMBeanServer() throws MalformedObjectNameException, IllegalArgumentException, InstanceNotFoundException {
        Iterator _iter=alertsHashMap.entrySet().iterator();
        while(_iter.hasNext())
        {
            Map.Entry _alertEntry=(Map.Entry) _iter.next();
            Alert _alert=(Alert) _alertEntry.getValue();
            
            // An exception for one alert propagates and aborts initialize, leaving the alerts
            // after it unregistered.
            addNotificationListener(_alert);
        }
    }
    
    /**
     * @param _alert
     * @throws InstanceNotFoundException
     * @throws IllegalArgumentException
     * @throws MalformedObjectNameException
     */
    private void addNotificationListener(Alert _alert) throws MalformedObjectNameException, InstanceNotFoundException {
        // The name must parse as a JMX ObjectName, or the constructor below throws and this alert
        // is not registered.
        String _objectNameString=_alert.getCompleteBeanName();
        logger.log(Priority.INFO,_alert.getName()+", ObjectName: "+_objectNameString);
        
        ObjectName _objectName = new ObjectName(_objectNameString);        
        
        // The filter factory is looked up by name: create<NotificationType>Filter
        String _notificationType=_alert.getNotificationType();
        // For example, notification type "AttributeChangeNotification" gives
        // "createAttributeChangeNotificationFilter"; the type is used as-is, so its case must
        // match the method name.
        String _methodNameString="create"+_notificationType+"Filter";
        
        NotificationFilter _notificationFilter=null;
        try {
            Object [] _aObject=new Object[1];
            _aObject[0]=_alert;
            // invokeExactMethod needs a public method taking exactly one Alert; it is called on
            // the singleton instance, not necessarily this.
            _notificationFilter=(NotificationFilter)(MethodUtils.invokeExactMethod(alertManager,_methodNameString,_aObject));
            
        } catch (Exception _exception) {
            // A failed lookup or factory is only logged, so the filter stays null; JMX treats a
            // null filter as accepting every notification from the bean.
            logger.log(Priority.FATAL,_exception);
        }
        String _alertNameString=_alert.getName();
        
        // Kept on the alert so the filter can be read back later, as removeNotificationListener
        // does.
        _alert.setNotificationFilter(_notificationFilter);
        
        // The alert name is the handback, which JMX returns to JmxWatchDog.handleNotification. It
        // travels in the event to notify, and the call throws InstanceNotFoundException if no
        // MBean has that name.
        agent.getMBeanServer().addNotificationListener(_objectName, jmxWatchDog, _notificationFilter, _alertNameString);
        logger.log(Priority.INFO,"The listener was added. Alert: "+_alertNameString);
    }
    
    /**
     * @param _alert
     */
    private void removeNotificationListener(Alert _alert)
    {
        String _objectNameString=_alert.getCompleteBeanName();
        ObjectName _objectName=null;
        try {
            // A malformed name is logged at ERROR and leaves _objectName null instead of throwing.
            _objectName=new ObjectName(_objectNameString);
        } catch (MalformedObjectNameException _exception) {
           logger.log(Priority.ERROR,_exception.getMessage());
        }
        NotificationFilter _notificationFilter=_alert.getNotificationFilter();
        String _alertNameString=_alert.getName();
        
    }   
       
    /**
     * @return Returns a Notification Filter for a attribute change
     */
   public AttributeChangeNotificationFilter createAttributeChangeNotificationFilter(Alert _alert) throws IllegalArgumentException
    {
       
        logger.log(Priority.INFO,"Attribute Change NotificationFilter: "+_alert.getName());
        String _attributeNameString=_alert.getAttributeName();
        AttributeChangeNotificationFilter _attributeChangeNotificationFilter=new AttributeChangeNotificationFilter();
        // The filter starts with no attributes enabled; after this it passes only
        // AttributeChangeNotifications for this one attribute name.
        _attributeChangeNotificationFilter.enableAttribute(_attributeNameString);
        return _attributeChangeNotificationFilter;
    }
    /**
     * @return Returns a Notification Filter for a normal notification
     */
    public NotificationFilter createNotificationFilter(Alert _alert) throws IllegalArgumentException
    {
        NotificationFilterSupport _notificationFilterSupport=new NotificationFilterSupport();
        String _typeString=_alert.getType();
        logger.log(Priority.INFO,"Alert Type: "+_typeString);
        // enableType matches by prefix: with type "jmx.attribute", a notification of type
        // "jmx.attribute.change" passes.
        _notificationFilterSupport.enableType(_typeString);
        return  _notificationFilterSupport;
    }
    private void initializeAlertBuilder() throws AlertException
    {
        try {
            // Key AlertBuilder selects the class, falling back to the given default name; the
            // class needs a public no-argument constructor.
            String _classNameString=condition.returnValue("@key=AlertBuilder;value","ar.com.quavivo.alerts.process.DatabaseAlertBuilder");
            alertBuilder=(AlertBuilder) Class.forName(_classNameString).newInstance();
            // The builder gets the live alertsHashMap, so whatever it puts there is registered by
            // addNotificationListenersToMBeanServer.
            alertBuilder.initialize(configuration,condition,alertsHashMap);
        } catch (Exception _exception) {
            throw new AlertException(_exception);
        }
    }
    private void initializeWatchDog() throws AlertException
    {
        try {
            String _classNameString=condition.returnValue("@key=WatchDog;value","ar.com.quavivo.common.alert.JmxWatchDog");
            // The result is cast to JmxWatchDog, so a configured replacement class must extend it.
            jmxWatchDog=(JmxWatchDog) Class.forName(_classNameString).newInstance();
            jmxWatchDog.addWatchDogListener(this);
            // The logger must already be set, since handleNotification logs through it on every
            // notification.
            jmxWatchDog.setLogger(logger);
        } catch (Exception _exception) {
            throw new AlertException(_exception);
        }
    }
    public void initializeConfiguration() throws ConfigurationException
    {
        try {
            configuration=ConfigurationUtils.readConfiguration("alert.xml","conf-rules/alert-rules.xml");
            condition=configuration.createCondition("/AlertManager");
            // The parameter path comes from key AlertManagertPath, spelled as here, with
            // /AlertManager/AlertManager as the default.
            String _alertManagertPathString=condition.returnValue("@key=AlertManagertPath;value","/AlertManager/AlertManager");
            condition.setParameterCollectionName(_alertManagertPathString);
        } catch (Exception _exception) {
            throw new ConfigurationException(_exception);
        }
    }
    /* (non-Javadoc)
     * @see ar.com.quavivo.common.alert.WatchDogListener#notify(ar.com.quavivo.common.alert.WatchDogEvent)
     */
    public void notify(WatchDogEvent _watchDogEvent) {
        // The handback is the alert name set at registration; a name no longer in the map, such as
        // one removed by removeAlert, is ignored.
        String _alertNameString=(String) _watchDogEvent.getHandBack();
        Alert _alert=(Alert) alertsHashMap.get(_alertNameString);
        if(_alert!=null)
        {
            String _activityNameString=_alert.getActivityName();
            // The activity receives the event, alert, configuration and condition under these four
            // keys.
            ProcessRequest _processRequest=new ProcessRequest();
            _processRequest.set("WatchDogEvent",_watchDogEvent);
            _processRequest.set("Alert",_alert);
            _processRequest.set("Configuration",configuration);
            _processRequest.set("Condition",condition);
            
            try {
                logger.log(Priority.INFO,"The activity, triggered by the alert, is going to be executed.");
                workflow.execute(_activityNameString,_processRequest);
            } catch (Exception _exception) {
                // Workflow errors are printed, not rethrown, so JmxWatchDog goes on to its
                // remaining listeners.
                _exception.printStackTrace();
            }
        }
    }

    /**
     * @param alert
     */
    public void addAlert(Alert alert){
        // A repeated name replaces the map entry and registers another listener; a registration
        // failure is only printed and the alert stays in the map.
        alertsHashMap.put(alert.getName(),alert);
        try {
            addNotificationListener(alert);
        } catch (Exception _exception) {
            _exception.printStackTrace();
        }
    }
    /**
     * @param _alertNameString
     */
    public void removeAlert(String _alertNameString){
       // Only the map entry goes, so later notifications for this name are skipped by notify.
       alertsHashMap.remove(_alertNameString);
    }
    /**
     * @param _alertNameString
     */
    public Alert getAlert(String _alertNameString){
        return (Alert)alertsHashMap.get(_alertNameString);
    }
    /**
     * @param _watchDog
     */
    public void addWatchDog(WatchDog _watchDog)
    {
        watchDogList.add(_watchDog);
        // The manager subscribes itself, so this watchdog's events also reach notify.
        _watchDog.addWatchDogListener(this);
    }
    /**
     * @param _watchDog
     */
    public void removeWatchDogList(WatchDog _watchDog)
    {
        watchDogList.remove(_watchDog);
        _watchDog.removeWatchDogListener(this);
    }
    
    
    
    /**
     * @return Returns the alertsHashMap.
     */
    public HashMap getAlertsHashMap() {
        return alertsHashMap;
    }
    /**
     * @return Returns the watchDogList.
     */
    public List getWatchDogList() {
        return watchDogList;
    }
    /**
     * @param alertsHashMap The alertsHashMap to set.
     */
    public void setAlertsHashMap(HashMap alertsHashMap) {
        // Swapping the map changes which handbacks notify can resolve, but listeners already
        // registered stay in place.
        this.alertsHashMap = alertsHashMap;
    }
    /**
     * @param jmxAlertList The watchDogList to set.
     */
    public void setWatchDogList(List jmxAlertList) {
        this.watchDogList = jmxAlertList;
    }
    

    /**
     * @return Returns the configuration.
     */
    public Configuration getConfiguration() {
        return configuration;
    }
    
    
    /**
     * @return Returns the containerServer.
     */
    public ContainerServer getContainerServer() {
        return containerServer;
    }
    /**
     * @param configuration The configuration to set.
     */
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }
    /**
     * @param containerServer The containerServer to set.
     */
    public void setContainerServer(ContainerServer containerServer) {
        this.containerServer = containerServer;
    }
    /**
     * @return Returns the bInitialized.
     */
    public boolean isInitialized() {
        return bInitialized;
    }
    /**
     * @return Returns the agent.
     */
    public Agent getAgent() {
        return agent;
    }
    /**
     * @return Returns the workflow.
     */
    public Workflow getWorkflow() {
        return workflow;
    }
    /**
     * @param agent The agent to set.
     */
    public void setAgent(Agent agent) {
        this.agent = agent;
    }
    /**
     * @param workflow The workflow to set.
     */
    public void setWorkflow(Workflow workflow) {
        this.workflow = workflow;
    }

    /**
     * @return Returns the logger.
     */
    public Logger getLogger() {
        return logger;
    }

    /**
     * @param logger The logger to set.
     */
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

}
