package ar.com.quavivo.common.util;

/**
 * The timeout is read once, when the listener is added to TimeoutManager.
 */
public interface TimeoutListener {
	/** This method return the time out in second unit */
	public int getTimeout ();
}
