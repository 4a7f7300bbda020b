/*
 * Counts each start of the process in a static AtomicInteger that the scheduler tests read before
 * and after waiting, since the increments come from the scheduler's threads.
 */
package ar.com.quavivo.common.scheduler;

import java.util.concurrent.atomic.AtomicInteger;

import ar.com.quavivo.common.core.BaseProcess;
import ar.com.quavivo.common.core.ProcessRequest;

/**
 * The scheduler tests' process: counts its runs.
 */
public class CountProcess extends BaseProcess {

	static final AtomicInteger RUNS = new AtomicInteger();

	public void startProcess(ProcessRequest request) {
		RUNS.incrementAndGet();
	}
}
