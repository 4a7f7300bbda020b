/*
 * Runs on a pool thread for one file that UploadFileProcess has already moved to the validate
 * folder. work builds a validator through the process. A file that fails validate goes to
 * ErrorPath; otherwise a fresh UploadFile processes it, and the file goes to ProcessedPath when
 * MoveFile is true. A ProcessException from processing or from that move sends the file to
 * ErrorPath instead. The condition, configuration and logger are taken from the process at
 * construction and read later by work on the pool thread.
 */
package ar.com.quavivo.common.file;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.persistence.PersistenceException;
import ar.com.quavivo.common.threading.WorkerContent;
import ar.com.quavivo.common.util.FileUtilities;

import java.io.File;
import java.io.IOException;

public class UploadFileWorkerContent extends WorkerContent {
	protected Condition condition = null;
	protected Configuration configuration = null;
	protected UploadFileProcess uploadInterfaceProcess = null;
	protected Logger logger = null;
	protected ProcessRequest processRequest = null;
	protected File file = null;

	// ---------------------------------------------------------------------------------
	// Core
	// ---------------------------------------------------------------------------------
	public UploadFileWorkerContent(UploadFileProcess _uploadFileProcess, ProcessRequest _processRequest, File _file) throws ProcessException, PersistenceException {

		// Rejecting a null file makes the hand-off fail before any state is copied.
		if (_file == null) {
			throw new ProcessException("file is null");
		}

		this.condition = _uploadFileProcess.getProcessCondition();
		this.file = _file;
		this.configuration = _uploadFileProcess.getConfiguration();
		this.logger = _uploadFileProcess.getLogger();
		this.uploadInterfaceProcess = _uploadFileProcess;
		this.processRequest = _processRequest;
	}

	// ---------------------------------------------------------------------------------
	// Execution
	// ---------------------------------------------------------------------------------
	public String getContentIdentificationString() {
		// The file path identifies this job.
		return this.file.toString();
	}

	public void work() {
		try {

			// Creo la instancia del validador para confirmar que el archivo es valido
			UploadFileValidator _uploadFileValidator = uploadInterfaceProcess.createUploadFileValidator(this.file);

			// A second check after canProcess, this one on the worker thread.
			if (!_uploadFileValidator.validate(this.file, processRequest)) {
				logger.log(Priority.INFO, "File: " + file + " is invalid, move to error directory " + condition.returnValue("@key=ErrorPath;value"));
				this.moveFile(this.condition.returnFile("@key=ErrorPath;value").toString(), this.file);
			} else {
				// Built outside the inner try, so a creation failure skips the error move. The
				// outer catch logs it and the file stays in the validate folder.
				UploadFile _uploadFile = createUploadFile();
				try {
					logger.log(Priority.INFO, "Started processing file: " + this.file);
					_uploadFile.process(uploadInterfaceProcess, this.file, this.processRequest);

					// MoveFile defaults to true; when false the processed file stays in the
					// validate folder.
					if (condition.returnBoolean("@key=MoveFile;value", true)) {
						moveFile(this.condition.returnFile("@key=ProcessedPath;value").toString(), this.file);
					}
					logger.log(Priority.INFO, "Done processing file: " + this.file);
				} catch (ProcessException _processException) {
					// Only ProcessException lands here. An IOException from the move to
					// ProcessedPath reaches the outer catch and is only logged.
					handleException(_processException);
					logger.log(Priority.INFO, "Error Processing file: " + this.file);
					logger.log(Priority.INFO, "File: " + file + " has some transactions which " + "generated errors. Moving to error directory " + condition.returnValue("@key=ErrorPath;value"));
					this.moveFile(this.condition.returnFile("@key=ErrorPath;value").toString(), this.file);
				}
			}
		} catch (Exception _exception) {
			// log the error
			handleException(_exception);
		}
	}

	// ---------------------------------------------------------------------------------
	// Helpers
	// ---------------------------------------------------------------------------------
	private void handleException(Exception _exception) {
		logger.log(Priority.FATAL, _exception);
	}

	// ---------------------------------------------------------------------------------
	// Actions
	// ---------------------------------------------------------------------------------
	private File moveFile(String _path, File _file) throws IOException {
		File _destinationFile = new File(_path, _file.getName());
		FileUtilities.moveFile(_file, _destinationFile);

		return _destinationFile;
	}

	// ---------------------------------------------------------------------------------
	// Create
	// ---------------------------------------------------------------------------------
	private UploadFile createUploadFile() throws ProcessException {
		UploadFile _uploadFile = null;

		try {
			// The process's factory already logs failures at FATAL, so a failure is logged twice
			// before being rethrown with only its message.
			_uploadFile = uploadInterfaceProcess.createUploadFile();
		} catch (Exception _exception) {
			logger.log(Priority.FATAL, _exception);
			throw new ProcessException(_exception.getMessage());
		}

		return _uploadFile;
	}
}
