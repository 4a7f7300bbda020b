/*
 * Abstract base for per-file checks. UploadFileProcess calls canProcess before moving a file to
 * the validate folder, and the worker calls validate afterwards. Instances are made by reflection,
 * then receive the logger and process condition through the setters.
 */
package ar.com.quavivo.common.file;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Logger;

import java.io.File;

public abstract class UploadFileValidator {
	protected Condition condition = null;
	protected Logger logger = null;

	public abstract boolean validate(File file, ProcessRequest processRequest) throws ProcessException;

	public abstract boolean canProcess(File file, ProcessRequest processRequest) throws ProcessException;

	public Condition getCondition() {
		return condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}
}
