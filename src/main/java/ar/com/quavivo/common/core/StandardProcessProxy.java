/*
 * Keeps a single Process, created by the inherited createProcess during initialize or on the first
 * getProcess, and returns that same instance each time.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;

public class StandardProcessProxy extends ProcessProxy {
	protected Process process = null;

	public StandardProcessProxy(Configuration _configuration,
			Condition _condition) {
		configuration = _configuration;
		condition = _condition;
	}

	/**
	 * Método close.
	 */
	public void close() {
		try {
			// A failure in destroy, or a null process when initialize never ran, is caught, so
			// close does not propagate exceptions.
			process.destroy();
		} catch (Exception _exception) {

		}
	}
	/**
	 * Method getProcess.
	 * @return Process
	 */
	public synchronized Process getProcess() throws ProcessException {
		// getProcess refuses to work until initialize has set bInitialized, even if a process
		// already exists.
		if (!bInitialized) {
			throw new ProcessException("ProcessProxy is not initialized");
		}
		if (process == null) {
			process = createProcess();
		}
		return process;
	}

	public void initialize() throws ProcessException {
		if (process == null) {
			process = createProcess();
		}
		bInitialized = true;
	}

public void returnProcess(Process _process) throws ProcessException {
}
}
