/*
 * Checked failure type for scheduler operations, wrapping Quartz and runtime errors as
 * ProcessException.
 */
package ar.com.quavivo.common.scheduler;

import ar.com.quavivo.common.core.ProcessException;

public class SchedulerException extends ProcessException {
	
	// Constructors
	public SchedulerException() {
		super();
	}
	public SchedulerException(String _string) {
		super(_string);
	}
	
	public SchedulerException(Throwable _throwable) {
		super(_throwable);
	}

}
