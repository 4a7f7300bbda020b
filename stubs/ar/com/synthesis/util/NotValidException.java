/*
 * Stand-in for the helper library ar.com.synthesis (no registry serves it): written from its
 * callers in this project. Signals a malformed query or argument; unrelated to NotFoundException.
 */
package ar.com.synthesis.util;

public class NotValidException extends Exception {

	public NotValidException() {
	}

	public NotValidException(String message) {
		super(message);
	}
}
