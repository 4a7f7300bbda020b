/*
 * A background thread that interrupts the thread which registered a listener once that listener's
 * timeout has passed. initialize must run before addTimeoutListener and removeTimeoutListener,
 * because it creates the shared synchronized list and starts the polling loop. setResourceServer
 * must also be called first, because expiries and errors are logged through it. Registration
 * stores a holder with the deadline and the calling thread, and removal finds that holder again by
 * listener equality.
 */
package ar.com.quavivo.common.util;

import ar.com.quavivo.common.core.PoolableObject;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ResourceServer;
import ar.com.quavivo.common.log.Priority;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

/**
 * This class manages timeouts of registered listeners. All objects that implement the TimeoutListener interface must call addTimeoutListener first and removeTimeoutListener last.
 * When a timeout expires, the thread that registered the listener is interrupted.
 * 
 */
public class TimeoutManager
	extends Thread
	implements PoolableObject {
	/**
	 * This field stays null until initialize runs, and it is shared by the polling thread and the
	 * registering threads.
	 */
	private List timeoutVector = null;

	private static final Object lockObject = new Object ();

	protected ResourceServer resourceServer = null;

	public TimeoutManager () {
		super ("TimeoutManager");
	}
	public void activate ()
		throws ProcessException {
	}
	public void addTimeoutListener (TimeoutListener _timeoutListener) {
		Calendar _calendar = new GregorianCalendar ();
		java.util.Date _date = new java.util.Date ();
		_calendar.setTime (_date);
		// The deadline is the current time plus getTimeout seconds, so 30 registered at 10:00:00
		// expires at 10:00:30. The thread to interrupt is the caller, not this manager.
		_calendar.add (GregorianCalendar.SECOND, _timeoutListener.getTimeout ());
		TimeOutHolder _timeOutHolder = new TimeOutHolder ();
		_timeOutHolder.setTimeoutListener (_timeoutListener);
		_timeOutHolder.setThread (Thread.currentThread ());
		_timeOutHolder.setDate (_calendar.getTime ());
		getTimeoutVector ().add (_timeOutHolder);
	}
	public void destroy () {
	}
	private List getTimeoutVector () {
		return timeoutVector;
	}
	public void initialize ()
		throws ProcessException {
		// synchronizedList locks on itself, which lets process lock the same object around
		// compound checks. start launches run on this thread.
		timeoutVector = Collections.synchronizedList (new ArrayList ());
		start ();
	}
	public void passivate ()
		throws ProcessException {
	}
	/**
	 * Every second, interrupts the threads whose timeout has expired.
	 */
	private void process () {
		while (true) {
			try {
				// The outer loop catches any exception thrown by a sweep and restarts polling.
				while (true) {
					try {
						sleep (1000); // sleep for 1 second
					} catch (InterruptedException _interruptedException) {
					}
					// Each sweep works on a snapshot copy, so additions and removals during the
					// sweep do not disturb the index loop.
					ArrayList _list = new ArrayList (getTimeoutVector ());
					for (int _iIndex = 0; _iIndex < _list.size (); _iIndex ++) {
						Date _nowDate = new Date ();
						TimeOutHolder _holder = (TimeOutHolder)_list.get (_iIndex);
						// A holder expires when its deadline is not after now, so a deadline equal
						// to the current time counts as expired.
						if (!_holder.getDate ().after (_nowDate)) {
							try {
									// Locking the list makes the recheck, interrupt and removal
									// atomic with respect to removeTimeoutListener. The holder may
									// have been removed since the snapshot was taken, and then it
									// is skipped.
									synchronized (getTimeoutVector ()) {
										if (!getTimeoutVector ().contains (_holder)) continue;
										resourceServer.getLogger ().log (
												Priority.INFO,
												"Interrupt Thread: " + _holder.getThread ());
										_holder.getThread ().interrupt ();
										// The holder is removed only when the interrupt flag is
										// still seen as set. Otherwise the holder stays and is
										// interrupted again on a later sweep.
										if (_holder.getThread ().isInterrupted ())
											getTimeoutVector ().remove (_holder);
									}
							} catch (Exception _exception) {
								resourceServer.getLogger ().log (
										Priority.FATAL,
										_exception);
							}
							try {
								// This short pause separates successive interrupts within one
								// sweep.
								sleep (1);
							} catch (InterruptedException _interruptedException) {
							}
						}
					}
				}
			} catch (Exception _exception) {
			}
		}
	}
	public void removeTimeoutListener (TimeoutListener _timeoutListener) {
		// The probe holder carries only the listener, which is enough because TimeOutHolder.equals
		// compares listeners alone. Only the first matching holder is removed.
		TimeOutHolder _timeOutHolder = new TimeOutHolder ();
		_timeOutHolder.setTimeoutListener (_timeoutListener);
		if (getTimeoutVector ().contains (_timeOutHolder))
			getTimeoutVector ().remove (_timeOutHolder);
	}
	public void run () {
		process ();
	}
	public void setResourceServer (ResourceServer _resourceServer) {
		resourceServer = _resourceServer;
	}
	private void setTimeoutVector (Vector newTimeoutVector) {
		timeoutVector = newTimeoutVector;
	}

	@Override
	public void postInitialize () {
	}
}
