package ar.com.quavivo.common.management;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

/**
 * Base class for monitor MBeans.
 * It holds the MBeanServer it is registered with and the observed object and attribute,
 * and notifies listeners of monitoring errors.
 */
public abstract class Notificator extends NotificationBroadcasterSupport implements MBeanRegistration {
	/**
	 * Observed object. It is null until it has been set.
	 */
	protected ObjectName objectName;
	/**
	 * Observed attribute.
	 */
	protected String attribute;
	/**
	 * The monitor granularity period.
	 */
	protected long granularity = 10000L;
	/**
	 * Flag indicating if this monitor is active.
	 */
	protected boolean isActive = false;
	/**
	 * Flag indicating if an error was notified.
	 */
	protected transient boolean errorNotified = false;
	/**
	 * To be set to false by any thread that finds the MBean not registered.
	 */
	protected transient boolean mBeanFound = true;
	/**
	 * The MBean server on which registration has been done.
	 */
	protected MBeanServer server;
	/**
	 * The notification serial number.
	 */
	private static long notificationID = 0;
	/**
	 * The monitor task used to observe the attribute values.
	 */
	private MonitorTask monitorTask = null;

	/**
	 * Serial numbers are shared by all monitors and start at 1; synchronization keeps them unique
	 * across threads.
	 */
	protected static synchronized long createNotificationID() {
		return ++notificationID;
	}
	/**
	 * Executes the monitor action for the observed attribute value.
	 */
	protected abstract void executeMonitor(Object value);
	/**
	 * Get the monitor granularity period in milliseconds.
	 */
	public long getGranularityPeriod() {
		return granularity;
	}
	/**
	 * Get the name of the observed attribute.
	 */
	public String getObservedAttribute() {
		return attribute;
	}
	/**
	 * Get the name of the observed object.
	 * Return null if it has not (yet) been set.
	 */
	public ObjectName getObservedObject() {
		return objectName;
	}
	/**
	 * Returns true if the monitor MBean is active, i.e. if it has been started and not stopped
	 * (regardless of whether the observed attribute has a valid type/value).
	 */
	public synchronized boolean isActive() {
		return isActive;
	}
	/**
	 * Notify listeners of relevant events: attribute not found, invalid or unsupported type.
	 */
	protected void notifyListeners(String type, ObjectName objectName) {
		MonitorNotification notification = new MonitorNotification(
			type,
			this,
			createNotificationID(),
			System.currentTimeMillis(),
			objectName,
			null,
			null,
			null);
		sendNotification(notification);
	}

	protected void notifyListeners(String type, ObjectName objectName, String attribute) {
		// Passing the attribute lets listeners tell which observed attribute caused the event.
		MonitorNotification notification = new MonitorNotification(
			type,
			this,
			createNotificationID(),
			System.currentTimeMillis(),
			objectName,
			attribute,
			null,
			null);
		sendNotification(notification);
	}

	protected void notifyListeners(String type, ObjectName objectName, String attribute, Throwable error) {
		// The error is accepted but not placed in the notification; only type, object and
		// attribute reach listeners.
		MonitorNotification notification = new MonitorNotification(
			type,
			this,
			createNotificationID(),
			System.currentTimeMillis(),
			objectName,
			attribute,
			null,
			null);
		sendNotification(notification);
	}
	// MBeanRegistration interface
	/* NO-OP */
	public void postDeregister() { }
	/* NO-OP */
	public void postRegister(Boolean registrationDone) { }
	public void preDeregister() throws Exception {
		// Deregistration deactivates the monitor so its task returns early on its next run.
		stop();
	}
	public ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception {
		// The server is kept because the monitor task queries it for registration, MBean info and
		// attribute values.
		this.server = server;
		errorNotified = false;
		return name;
	}
	/**
	 * Modify the observation period (in milliseconds).
	 */
	public void setGranularityPeriod(long granularityPeriod) throws IllegalArgumentException {
		// A zero or negative period is rejected, so granularity always stays positive.
		if (granularityPeriod <= 0) {
			throw new IllegalArgumentException("The monitoring period can't be negative or zero");
		}
		this.granularity = granularityPeriod;
	}
	/**
	 * Modify the observed attribute names that must be observed through this monitor
	 * for the represented objects.
	 */
	public synchronized void setObservedAttribute(String observedAttribute) throws IllegalArgumentException {
		if (observedAttribute == null) {
			throw new IllegalArgumentException("The observed attribute cannot be null");
		}
		// Setting the attribute clears any notified error, so the task observes the new attribute.
		errorNotified = false;
		attribute = observedAttribute;
	}
	/**
	 * Modify the name of the object to be observed.
	 */
	public synchronized void setObservedObject(ObjectName object) throws IllegalArgumentException {
		if (object == null) {
			throw new IllegalArgumentException("The observed object name cannot be null");
		}
		errorNotified = false;
		objectName = object;
	}
	/**
	 * Activates the monitor and creates its monitor task.
	 */
	public synchronized void start() {
		// Starting twice has no effect; the task is created only on the first start after a stop.
		if (!isActive) {
			isActive = true;
			errorNotified = false;
			monitorTask = new MonitorTask();
			monitorTask.setDaemon(true);
			monitorTask.start();
		}
	}
	/**
	 * Deactivates the monitor.
	 */
	public synchronized void stop() {
		if (isActive) {
			isActive = false;
			monitorTask.interrupt();
			monitorTask = null;
		}
	}
	/**
	 * Returns the monitor string representation.
	 */
	public String toString() {
		// Shows "?" when no observed object has been set.
		return new StringBuffer(objectName != null ? objectName.toString() : "?").append(" attribute ").append(attribute).toString();
	}

	/**
	 * Runs an observation pass every granularity period while the monitor is active; each pass
	 * notifies listeners of the first problem it finds.
	 */
	private class MonitorTask extends Thread {
		public void run() {
			while (isActive()) {
				observe();
				try {
					Thread.sleep(granularity);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		private void observe() {
			try {
				if (!isActive()) {
					return;
				}
				if (objectName == null) {
					// The missing-object error is reported once; errorNotified suppresses repeats.
					if (!errorNotified) {
						notifyListeners(javax.management.monitor.MonitorNotification.OBSERVED_OBJECT_ERROR, objectName);
					}
					errorNotified = true;
					return;
				}
				if (!server.isRegistered(objectName)) {
					// mBeanFound makes an unregistered object get reported only once until it is
					// registered again.
					if (mBeanFound) {
						mBeanFound = false;
						notifyListeners(javax.management.monitor.MonitorNotification.OBSERVED_OBJECT_ERROR, objectName);
					}
					return;
				}
				mBeanFound = true;
				// After any earlier error, observation stays off until the flag is cleared.
				if (errorNotified) {
					return;
				}
				MBeanInfo mBeanInfo = server.getMBeanInfo(objectName);
				MBeanAttributeInfo[] attributesInfo = mBeanInfo.getAttributes();
				boolean isObservedAttributeFound = false;
				for (int i = 0; i < attributesInfo.length; i++) {
					if (attributesInfo[i].getName().equals(attribute)) {
						isObservedAttributeFound = true;
					}
				}
				// An attribute the MBean does not expose is reported once as an attribute error.
				if (!isObservedAttributeFound) {
					errorNotified = true;
					notifyListeners(javax.management.monitor.MonitorNotification.OBSERVED_ATTRIBUTE_ERROR, objectName, attribute);
					return;
				}
				Object value = server.getAttribute(objectName, attribute);
				if (value != null) {
					executeMonitor(value);
				} else {
					// A null value is reported as a type error because executeMonitor needs a
					// value.
					errorNotified = true; // the observed value is null
					notifyListeners(javax.management.monitor.MonitorNotification.OBSERVED_ATTRIBUTE_TYPE_ERROR, objectName, attribute);
				}
			} catch (Exception error) {
				// Any failure during observation is reported as a runtime error and stops further
				// passes.
				errorNotified = true;
				notifyListeners(javax.management.monitor.MonitorNotification.RUNTIME_ERROR, objectName, attribute, error);
			}
		}
	}
}
