/*
 * Receives JMX notifications and hands each one to every registered WatchDogListener as a
 * WatchDogEvent. AlertManager registers this object with the MBean server, passing the alert name
 * as handback, and adds itself as a listener. A logger must be set before the first notification
 * arrives.
 */
package ar.com.quavivo.common.alert;

import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.util.BeanUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.management.Notification;
import javax.management.NotificationListener;

public class JmxWatchDog implements  WatchDog,NotificationListener {
    
    private Logger logger=null;
    /**
     * Listeners kept in insertion order; duplicates are allowed and each gets its own call, while
     * remove drops only the first match.
     */
    List listenerList=new ArrayList();
    
    /*(non-Javadoc)
     * @see ar.com.quavivo.common.alert.WatchDog#initialize()
     */
    public void initialize() {
        
    }

    /*(non-Javadoc)
     * @see ar.com.quavivo.common.alert.WatchDog#addWatchDogListener(ar.com.quavivo.common.alert.WatchDogListener)
     */
    public void addWatchDogListener(WatchDogListener _watchDogListener) {
        listenerList.add(_watchDogListener);
    }
    /*(non-Javadoc)
     * @see ar.com.quavivo.common.alert.WatchDog#removeWatchDogListener(ar.com.quavivo.common.alert.WatchDogListener)
     */
    public void removeWatchDogListener(WatchDogListener _watchDogListener) {
        listenerList.remove(_watchDogListener);
    }
    /* (non-Javadoc)
     * @see javax.management.NotificationListener#handleNotification(javax.management.Notification, java.lang.Object)
     */
    public void handleNotification(Notification _notification, Object _handBackObject) {
        logger.log(Priority.INFO,"NOTIFICATION RECEIVED BY THE JmxWatchDog");
        Iterator _iterator=listenerList.iterator();
        while(_iterator.hasNext())
        {
            WatchDogListener _watchDogListener= (WatchDogListener) _iterator.next();
            // Each listener gets a fresh event, so listeners never share one mutable object.
            WatchDogEvent _watchDogEvent=new WatchDogEvent();
            
            try {
                // Copies properties from the Notification through BeanUtilities; if that throws,
                // the trace is printed and the event is still delivered as far as filled.
                BeanUtilities.copyProperties(_watchDogEvent,_notification);
            } catch (Exception _exception) {
                _exception.printStackTrace();
            }
            
            // The handback and type are set after the copy, so both hold even when copying failed.
            _watchDogEvent.setHandBack(_handBackObject);
            String _notificationType=_notification.getType();
            _watchDogEvent.setNotificationType(_notificationType);

            _watchDogListener.notify(_watchDogEvent);
        }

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
