package ar.com.quavivo.common.management;

import javax.management.Notification;
import javax.management.ObjectName;

/**
 * Notification sent by Notificator about an observed attribute. The JDK's
 * javax.management.monitor.MonitorNotification can't be constructed outside its package, so this
 * class carries the same fields.
 */
public class MonitorNotification extends Notification {

	private ObjectName observedObject;
	private String observedAttribute;
	private Object derivedGauge;
	private Object trigger;

	/**
	 * The monitor fields are set only here; there are no setters.
	 */
	public MonitorNotification(String type, Object source, long sequenceNumber, long timeStamp,
			ObjectName observedObject, String observedAttribute, Object derivedGauge, Object trigger) {
		// The first four arguments go to Notification; the other four are read only through the
		// getters below.
		super(type, source, sequenceNumber, timeStamp);
		this.observedObject = observedObject;
		this.observedAttribute = observedAttribute;
		this.derivedGauge = derivedGauge;
		this.trigger = trigger;
	}

	public ObjectName getObservedObject() {
		return observedObject;
	}

	public String getObservedAttribute() {
		return observedAttribute;
	}

	public Object getDerivedGauge() {
		return derivedGauge;
	}

	public Object getTrigger() {
		return trigger;
	}
}
