/*
 * Polls a watch directory and hands each matching file to a worker thread. initialize reads the
 * directory, builds the glob filter, creates and initializes one configured UploadFile, sets up
 * the thread pool and schedules this process. startProcess then lists the matching files and asks
 * a freshly built validator whether each may be processed. Each accepted file is moved to the
 * validate folder and queued on the pool as an UploadFileWorkerContent. Workers call back into
 * createUploadFile and createUploadFileValidator, so those factories run on worker threads and
 * read the same process condition.
 */
package ar.com.quavivo.common.file;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.core.BaseProcess;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.threading.BaseThreadPool;
import ar.com.quavivo.common.threading.ThreadCreationLimitExceededException;
import ar.com.quavivo.common.threading.WorkerContentException;
import ar.com.quavivo.common.util.CoreUtilities;
import ar.com.quavivo.common.util.FileUtilities;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class UploadFileProcess extends BaseProcess {
	/**
	 * Set by initialize; startProcess uses it without a null check, so initialize must have got
	 * past this step first.
	 */
	File watchDirectory = null;
	UploadFilenameFilter uploadFileNameFilter = null;
	UploadFile uploadFile = null;
	BaseThreadPool baseThreadPool = null;

	// ---------------------------------------------------------------------------------
	// Core
	// ---------------------------------------------------------------------------------
	public void initialize() {
		// processCondition, configuration, logger and resourceServer used below are inherited, not
		// set in this class.
		super.initialize();
		try {
			this.watchDirectory = processCondition.returnFile("@key=WatchDirectory;value");

			// isDirectory is also false for a missing path. Throwing here jumps to the catch, so
			// the upload file, thread pool and schedule are never set up and the failure is only
			// logged.
			if (!this.watchDirectory.isDirectory()) {
				throw new ProcessException(" WatchDirectory (" + this.watchDirectory.getPath() + ")is not a valid directory");
			}

			// The Filter value is a glob pattern matched against names in the watch directory.
			this.uploadFileNameFilter = new UploadFilenameFilter(processCondition.returnValue("@key=Filter;value"));

			// If the upload file fails to initialize, its ProcessException skips the pool creation
			// and scheduling below.
			this.uploadFile = createUploadFile();
			this.createThreadPool();
			this.addJobToScheduler();

		} catch (Exception _exception) {
			// report problem
			logger.log(Priority.FATAL, _exception);
		}
	}

	private void createThreadPool() {
		baseThreadPool = new BaseThreadPool();
		// Pool settings come from the ThreadPool sub-condition, and each missing key falls back to
		// the default beside it, e.g. no MaxPoolSize entry gives 8.
		Condition _condition = configuration.createCondition(processCondition, "ThreadPool");
		try {
			baseThreadPool.setInitPoolSize(_condition.returnInt("@key=InitPoolSize;value", 5));
			baseThreadPool.setMinPoolSize(_condition.returnInt("@key=MinPoolSize;value", 5));
			baseThreadPool.setMaxPoolSize(_condition.returnInt("@key=MaxPoolSize;value", 8));
			baseThreadPool.setThreadsCreatedLimit(_condition.returnInt("@key=ThreadsCreatedLimit;value", 10));
			baseThreadPool.setThreadIdleTimeout(_condition.returnInt("@key=ThreadIdleTimeOut;value", 60000));
			baseThreadPool.setLimitExceededSleep(_condition.returnInt("@key=LimitExceededSleep;value", 300));
			baseThreadPool.setReapTime(_condition.returnInt("@key=ReapTime;value", 5000));
			// A failure while reading settings or activating is only logged, leaving
			// baseThreadPool created but possibly not active.
			baseThreadPool.initializeAndActivate();

		} catch (Exception _exception) {
			// report problem
			logger.log(Priority.FATAL, _exception);
		}
	}

	// ---------------------------------------------------------------------------------
	// Execution
	// ---------------------------------------------------------------------------------
	public void startProcess(ProcessRequest _processRequest) throws ProcessException {
		try {
			// File.list returns null when the directory cannot be read; the length access then
			// throws and the outer catch logs it. The list is taken once, so files moved back
			// during the loop wait for the next run.
			String _aFileList[] = this.watchDirectory.list(uploadFileNameFilter);

			for (int _iIndex = 0; _iIndex < _aFileList.length; _iIndex++) {
				File _selectedFile = new File(this.watchDirectory, _aFileList[_iIndex]);
				// A new validator is built by reflection for each file; a bad class name throws
				// ProcessException and ends the whole pass through the outer catch.
				UploadFileValidator _uploadFileValidator = createUploadFileValidator(_selectedFile);

				logger.log(Priority.INFO, "Selected File: " + _selectedFile);

				// Only queue the file for processing when the validator allows it
				if (_uploadFileValidator.canProcess(_selectedFile, _processRequest)) {
										
					/* If we have the permission we move our file to 
					 * the validate folder.
					 * */
					File _destinationFile = this.moveFile(processCondition.returnFile("@key=ValidatePath;value", "validate").toString(), _selectedFile);
					// The file now sits in ValidatePath (default validate), so later listings of
					// the watch directory no longer see it.
					logger.log(Priority.INFO, "To validate file: " + _destinationFile);
					
					try {
						baseThreadPool.run(new UploadFileWorkerContent(this, _processRequest, _destinationFile));
					} catch (ThreadCreationLimitExceededException _threadCreationLimitExceededException) {
						// Moving file back to directory so can be picked up later
						this.moveFile(processCondition.returnFile("@key=WatchDirectory;value").toString(), _destinationFile);

						// Pause picking up more jobs so that the running jobs
						// can finish
						logger.log(Priority.FATAL, _threadCreationLimitExceededException);
						// Blocks this loop for SleepTime milliseconds, 30000 (30 seconds) by
						// default. It then carries on with the next file in the list, which may
						// hit the limit again.
						Thread.sleep(processCondition.returnInt("@key=SleepTime;value", 30000));
					} catch (WorkerContentException _workerContentException) {
						// move the file back to the watch directory and process next
						this.moveFile(processCondition.returnFile("@key=WatchDirectory;value").toString(), _destinationFile);
						// After a failed hand-off the loop continues with the next file.
						logger.log(Priority.FATAL, _workerContentException);
					}
				}
			}
		} catch (Exception _exception) {
			// Any other failure, including a failed move, stops this pass and is only logged;
			// nothing reaches the caller.
			logger.log(Priority.FATAL, _exception);
		}
	}

	// ---------------------------------------------------------------------------------
	// Create
	// ---------------------------------------------------------------------------------
	
	/**
	 * Obtiene un UploadFileValidator de acuerdo a lo definido en la condicion de la configuracion.
	 */
	protected UploadFileValidator createUploadFileValidator(File _file) throws ProcessException {
		UploadFileValidator _uploadFileValidator = null;

		try {
			// The configured class is built through its public no-argument constructor, then given
			// the shared logger and the process condition.
			_uploadFileValidator = (UploadFileValidator) Class.forName(processCondition.returnValue("@key=UploadFileValidator;value")).newInstance();
			_uploadFileValidator.setLogger(logger);
			_uploadFileValidator.setCondition(processCondition);
		} catch (Exception _exception) {
			// Only the message survives; the original exception is not attached as the cause.
			throw new ProcessException(_exception.getMessage());
		}

		return _uploadFileValidator;
	}

	/**
	 *  Crea e inicializa el UploadFile definido en la configuracion.
	 */
	UploadFile createUploadFile() throws ProcessException {
		UploadFile _uploadFile = null;

		try {
			// Each call builds a new instance and reloads its record structure, so every worker
			// gets its own UploadFile.
			_uploadFile = (UploadFile) Class.forName(processCondition.returnValue("@key=UploadFile;value")).newInstance();
			_uploadFile.setCondiguration(configuration);
			_uploadFile.setLogger(logger);
			_uploadFile.setCondition(processCondition);
			// initialize rejects a null condition or configuration, so the setters must run before
			// it.
			_uploadFile.initialize();
		} catch (Exception exception) {
			logger.log(Priority.FATAL, exception);
			throw new ProcessException(exception.getMessage());
		}

		return _uploadFile;
	}

	// ---------------------------------------------------------------------------------
	// Actions
	// ---------------------------------------------------------------------------------
	private void addJobToScheduler() throws ProcessException, NotFoundException, NotValidException {
		// Job name, process path and cron period each fall back to the default shown when the key
		// is missing.
		String _jobName = processCondition.returnValue("@key=JobName;value", "UploadInterface");
		String _processName = processCondition.returnValue("@key=SelectTimeoutProcess;value", "/VtolServer/UploadInterfaceProcess");
		String _cronPeriod = processCondition.returnValue("@key=CronPeriodForTimeouts;value", "0 0/1 * * * ?");

		// first run 30 seconds from now
		GregorianCalendar _gregCalendar = new GregorianCalendar();
		_gregCalendar.setTime(new Date());
		// The first run is set 30 seconds from now, e.g. initialize at 12:00:00 gives 12:00:30.
		_gregCalendar.add(Calendar.SECOND, 30);
		
		CoreUtilities.scheduleProcess(_processName, _jobName, _gregCalendar.getTime(), _cronPeriod, this.resourceServer.getContainerServer());
	}

	private File moveFile(String _path, File _file) throws IOException {
		// Keeps the file name and swaps the directory, e.g. watch/data.txt moved to validate gives
		// validate/data.txt. An IOException from the move reaches the caller.
		File _destinationFile = new File(_path, _file.getName());
		FileUtilities.moveFile(_file, _destinationFile);

		return _destinationFile;
	}
}
