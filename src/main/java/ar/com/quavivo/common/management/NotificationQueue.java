/*
 * Singly linked FIFO of notification holders, where push appends at the tail and pop removes from
 * the front, both synchronized on the queue. An empty queue has both front and tail null, and a
 * one-item queue has front and tail on the same item. pop returns null when empty.
 */
package ar.com.quavivo.common.management;

public class NotificationQueue {

	protected class NotificationQueueItem {
		NotificationHolder						currentNotificationHolder = null;
		NotificationQueueItem					nextNotificationQueueItem = null;
	}

	NotificationQueueItem					frontNotificationQueueItem = null;
	NotificationQueueItem					tailNotificationQueueItem = null;

	protected NotificationQueueItem getNotificationQueueItem(NotificationHolder notificationHolder) {
		NotificationQueueItem notificationQueueItem = new NotificationQueueItem();
		notificationQueueItem.currentNotificationHolder = notificationHolder;
		notificationQueueItem.nextNotificationQueueItem = null;
		return notificationQueueItem;
	}

	/**
	 * Empty only when both ends are null; push and pop always set them to null together.
	 */
	public boolean isEmpty() {
		return frontNotificationQueueItem == null && tailNotificationQueueItem == null;
	}

	public synchronized NotificationHolder pop(){

		if(frontNotificationQueueItem == null){
			return null;
		}
		
		NotificationHolder objectPop = null;
		objectPop = frontNotificationQueueItem.currentNotificationHolder;
		// With one item left, both ends are cleared so that isEmpty reports empty and the next
		// push starts a new list.
		if(frontNotificationQueueItem == tailNotificationQueueItem){
			frontNotificationQueueItem = null;
			tailNotificationQueueItem = null;
			return objectPop;
		}
		// Otherwise only the front advances; the tail still points at the last item and stays put.
		NotificationQueueItem tempNotificationQueueItem = frontNotificationQueueItem.nextNotificationQueueItem;
		frontNotificationQueueItem = null;
		frontNotificationQueueItem = tempNotificationQueueItem;

		return objectPop;
	}

	public synchronized void push(NotificationHolder notificationHolder){

		// On an empty queue the new item becomes both front and tail.
		if(frontNotificationQueueItem == null && tailNotificationQueueItem == null){
			frontNotificationQueueItem = getNotificationQueueItem(notificationHolder);
			tailNotificationQueueItem = frontNotificationQueueItem;
			return;
		}else{
			try{
				NotificationQueueItem newNotificationQueueItem = getNotificationQueueItem(notificationHolder);
				// The current tail is linked to the new item and the tail then moves to it, so
				// pushing C onto A->B gives A->B->C with tail C.
				if(tailNotificationQueueItem != null){
					tailNotificationQueueItem.nextNotificationQueueItem = newNotificationQueueItem;
					tailNotificationQueueItem = newNotificationQueueItem;
				}else if(frontNotificationQueueItem == null && tailNotificationQueueItem == null){
					frontNotificationQueueItem = newNotificationQueueItem;
					tailNotificationQueueItem = newNotificationQueueItem;
				}
			}catch(Exception e){
			}
		}
	}
}
