/*
 * Hands out one lazily created Process that every caller shares once initialize has run.
 * returnProcess and close do nothing, so the instance stays cached for the proxy's lifetime.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;

public class StandartProcessProxy extends ProcessProxy {
	protected Process process = null;
	
	public StandartProcessProxy(Configuration _configuration, Condition _condition) {
		configuration = _configuration;
		condition = _condition;
	}
	@Override
	public void close() {
	}
	@Override
	public synchronized Process getProcess() throws ProcessException {
		// Calling getProcess before initialize always throws, even if a process could be created.
		if(!bInitialized) {
			throw new ProcessException("ProcessProxy is not initialized");
		}
		// The process is created on the first call only. Because the method is synchronized,
		// concurrent first callers still get the same instance.
		if(process == null) {
			process = createProcess();
		}
		return process;
	}
	@Override
	public void initialize() throws ProcessException {
		bInitialized = true;
	}
	@Override
	public void returnProcess(Process _process) throws ProcessException {
	}
}
