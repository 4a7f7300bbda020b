/*
 * Carries one notification to WatchDogListeners. JmxWatchDog fills it by a property copy from a
 * JMX Notification, then sets handBack and notificationType itself. The fields cover both plain
 * and attribute-change notification data, and the setters are the targets a bean-style copy writes
 * through.
 */
package ar.com.quavivo.common.alert;

import javax.management.ObjectName;

public class WatchDogEvent {
    String type=null;
    /**
     * Primitive, so it reads 0 when the copy did not set it; timeStamp likewise.
     */
    long sequenceNumber;
    long timeStamp;
    /**
     * Reached through getUserData and setUserData, so bean-style access sees it under the name
     * userData.
     */
    Object _userData = null;
    String message;
    ObjectName sourceObjectName = null;
    Object source = null;
    /**
     * The handback given when the listener was registered; for AlertManager's alerts this is the
     * alert name.
     */
    Object handBack=null;
    
    String attributeName=null;
    String attributeType=null;
    Object oldValue=null;
    Object newValue=null;
    /**
     * Set by JmxWatchDog straight from Notification.getType, independent of whatever the copy put
     * in type.
     */
    String notificationType=null;

    
    
    public Object getUserData() {
        return _userData;
    }
    public String getAttributeName() {
        return attributeName;
    }
    public String getAttributeType() {
        return attributeType;
    }
    public Object getHandBack() {
        return handBack;
    }
    public String getMessage() {
        return message;
    }
    public Object getNewValue() {
        return newValue;
    }
    public Object getOldValue() {
        return oldValue;
    }
    public long getSequenceNumber() {
        return sequenceNumber;
    }
    public Object getSource() {
        return source;
    }
    public ObjectName getSourceObjectName() {
        return sourceObjectName;
    }
    public long getTimeStamp() {
        return timeStamp;
    }
    public String getType() {
        return type;
    }
    public void setUserData(Object object) {
        _userData = object;
    }
    public void setAttributeName(String string) {
        attributeName = string;
    }
    public void setAttributeType(String string) {
        attributeType = string;
    }
    public void setHandBack(Object object) {
        handBack = object;
    }
    public void setMessage(String string) {
        message = string;
    }
    public void setNewValue(Object object) {
        newValue = object;
    }
    public void setOldValue(Object object) {
        oldValue = object;
    }
    public void setSequenceNumber(long l) {
        sequenceNumber = l;
    }
    public void setSource(Object object) {
        source = object;
    }
    public void setSourceObjectName(ObjectName name) {
        sourceObjectName = name;
    }
    public void setTimeStamp(long l) {
        timeStamp = l;
    }
    public void setType(String string) {
        type = string;
    }
    public String getNotificationType() {
        return notificationType;
    }
    public void setNotificationType(String string) {
        notificationType = string;
    }
}
