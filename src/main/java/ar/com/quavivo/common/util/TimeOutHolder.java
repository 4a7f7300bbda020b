/*
 * Pairs a timeout listener with its deadline and with the thread to interrupt when that deadline
 * passes. Equality depends only on the listener, so a fresh holder with just the listener set
 * matches a stored holder in list contains and remove calls.
 */
package ar.com.quavivo.common.util;

import java.util.Date;

/**
 * Holds a timeout listener together with its expiration date and the thread to interrupt.
 */
public class TimeOutHolder
	implements TimeoutListener {
	private TimeoutListener timeoutListener;
	private java.util.Date date;
	private Thread thread;
	public TimeOutHolder () {
		super ();
		timeoutListener = null;
		date = null;
		thread = null;
	}
	/**
	 * Two holders are equal when their listeners are the same reference or are equal by equals. A
	 * null argument or one that is not a holder raises an exception inside the try, which is
	 * caught and returns false.
	 */
	public boolean equals (Object _object) {
		try {
			TimeOutHolder _timeOutHolder = (TimeOutHolder)_object;
			if (getTimeoutListener () == _timeOutHolder.getTimeoutListener ()) return true;
			if (getTimeoutListener () == null) return false;
			if (getTimeoutListener ().equals (_timeOutHolder.getTimeoutListener ())) return true;
			return false;
		} catch (Exception _exception) {
			return false;
		}
	}
	public Date getDate () {
		return date;
	}

	public Thread getProcessThread () {
		return null;
	}
	
	public Thread getThread () {
		return thread;
	}
	public int getTimeout () {
		// This delegates to the wrapped listener, so the listener must be set first.
		return getTimeoutListener ().getTimeout ();
	}
	public TimeoutListener getTimeoutListener () {
		return timeoutListener;
	}
	public void setDate (java.util.Date newDate) {
		date = newDate;
	}
	public void setThread (Thread newThread) {
		thread = newThread;
	}
	public void setTimeoutListener (TimeoutListener newTimeoutListener) {
		timeoutListener = newTimeoutListener;
	}
}
