/*
 * Stand-in for com.ibm.OS4690.InvalidParameterException of the IBM 4690 OS Java classes (not
 * served by any registry): written from its callers in this project. A pipe named by nothing.
 */
package com.ibm.OS4690;

public class InvalidParameterException extends RuntimeException {

	public InvalidParameterException(String message) {
		super(message);
	}
}
