/*
 * Stand-in for com.ibm.OS4690.FlexosException of the IBM 4690 OS Java classes (not served by any
 * registry): written from its callers in this project. A pipe that cannot be opened or read.
 */
package com.ibm.OS4690;

import java.io.IOException;

public class FlexosException extends IOException {

	public FlexosException(String message) {
		super(message);
	}
}
