/*
 * Contract for work run with a Context; TestScheduler implements it.
 */
package ar.com.quavivo.common.scheduler;

import ar.com.quavivo.common.context.Context;

public interface Scheduleable {
	public void execute (Context context);
}
