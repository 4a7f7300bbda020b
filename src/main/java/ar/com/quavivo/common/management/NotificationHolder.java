/*
 * Pairs a notification with the broadcaster meant to send it; the dispatcher skips holders whose
 * broadcaster is null.
 */
package ar.com.quavivo.common.management;

import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;

public class NotificationHolder {
	protected Notification					notification = null;
	protected NotificationBroadcasterSupport notificationBroadcasterSupport = null;
}
