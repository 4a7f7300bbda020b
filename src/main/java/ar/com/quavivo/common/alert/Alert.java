/*
 * Holds the settings of one alert: the JMX object name of the MBean to watch, what to filter on,
 * the workflow activity to run, and the NotificationFilter built for it. AlertManager reads these
 * values when it registers a listener and again when a notification for the alert arrives.
 * addAlert keys the alert by its name, and the same name is passed as the JMX handback.
 */
package ar.com.quavivo.common.alert;

import javax.management.NotificationFilter;

public class Alert {
    /**
     * Used as the map key in addAlert and as the handback string, so it must be unique per alert.
     */
    private String name=null;   
    private String completeBeanName=null;
    /**
     * Read only by createAttributeChangeNotificationFilter.
     */
    private String attributeName=null;
    private String activityName=null;
    private String notificationType=null;
    /**
     * Prefix enabled by createNotificationFilter when notificationType is "Notification".
     */
    private String type=null;
    
    
    /**
     * Package-private, unlike the other fields; stays null if the reflective filter factory
     * failed.
     */
    NotificationFilter notificationFilter=null;


	//GETTERS
    public String getActivityName() {
        return activityName;
    }
    public String getAttributeName() {
        return attributeName;
    }
    public String getCompleteBeanName() {
        return completeBeanName;
    }
    public String getName() {
        return name;
    }
    public NotificationFilter getNotificationFilter() {
        return notificationFilter;
    }
    public String getNotificationType() {
        return notificationType;
    }
    
    
    //SETTERS
    public void setActivityName(String string) {
        activityName = string;
    }
    public void setAttributeName(String string) {
        attributeName = string;
    }
    public void setCompleteBeanName(String string) {
        completeBeanName = string;
    }
    public void setName(String string) {
        name = string;
    }
    public void setNotificationFilter(NotificationFilter filter) {
        notificationFilter = filter;
    }
    /**
     * Selects the filter factory, e.g. "AttributeChangeNotification" makes AlertManager call
     * createAttributeChangeNotificationFilter.
     */
    public void setNotificationType(String string) {
        notificationType = string;
    }
    public String getType() {
        return type;
    }
    public void setType(String string) {
        type = string;
    }
    
    
    
}
