/*
 * Stand-in for the helper library ar.com.synthesis (no registry serves it): written from its
 * callers in this project. Signals that a looked-up item does not exist.
 */
package ar.com.synthesis.util;

public class NotFoundException extends Exception {

	public NotFoundException() {
	}

	public NotFoundException(String message) {
		super(message);
	}
}
