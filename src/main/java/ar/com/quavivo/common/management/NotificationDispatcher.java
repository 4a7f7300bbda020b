/*
 * Delivers JMX notifications on a daemon thread of its own rather than the caller's.
 * receiveNotification pushes a holder onto the queue and wakes the thread. run pops holders one at
 * a time and passes each notification to its broadcaster's sendNotification, and it waits on the
 * shared lock while the queue is empty.
 */
package ar.com.quavivo.common.management;

/**
 * Dispatches the JMX notifications.
 */
public class NotificationDispatcher extends Thread {

	NotificationQueue			notificationQueue = new NotificationQueue();
	boolean						bDispatch = true;
	static Object				waitObject = null;


	static {
		waitObject = new Object();
	}

	public NotificationDispatcher() {
		super();
		// A daemon, so that a running dispatcher does not keep the JVM alive.
		setDaemon(true);
		start();
	}

	public void receiveNotification(NotificationHolder notificationHolder) {
		notificationQueue.push(notificationHolder);
		synchronized(waitObject){
			waitObject.notify();
		}
	}

	public void run() {
		while(bDispatch){
			try{
				if(!notificationQueue.isEmpty()){
					NotificationHolder notificationHolder = notificationQueue.pop();
					if(notificationHolder != null && notificationHolder.notificationBroadcasterSupport != null){
						notificationHolder.notificationBroadcasterSupport.sendNotification(notificationHolder.notification);
						continue;
					}
				}
				synchronized(waitObject){
					// The 500 ms timeout bounds the delay for an item whose notify fired before
					// this wait began, because the loop rechecks the queue at least that often.
					waitObject.wait(500);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
