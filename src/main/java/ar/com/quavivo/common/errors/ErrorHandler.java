package ar.com.quavivo.common.errors;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Routes errors to configured processes. The ErrorHandling condition maps a priority or an
 * exception class name to a process name, and that process is started with the error message.
 */
public class ErrorHandler {

  // Get the configuration of the component
	Condition condition = null;
  ContainerServer containerServer = null;
  Configuration configuration = null;

  /**
   * The shared instance, created lazily by getInstance.
   */
  static ErrorHandler errorHandler = null;


  public ErrorHandler() {
  }

  public void setConfiguration(Configuration newConfiguration) {
    configuration = newConfiguration;
  }

  public void setContainerServer(ContainerServer newContainerServer) {
    containerServer = newContainerServer;
  }

  public void initialize() throws ConfigurationException {
    try {
      // Find container server
      containerServer = FrameworkBuilder.getInstance().getContainerServer();
      configuration = containerServer.getConfiguration();
    } catch(ProcessException _processException) {
      throw new ConfigurationException(_processException.getMessage());
    }
    // Built last, because it needs both the configuration and the container path.
    condition = configuration.createCondition(containerServer.getContainerPath()+"/ErrorHandling");
  }

	/**
	 * Handle an error message.
	 *
	 * @param _priority The priority.
	 * @param _errorMessage The error message.
	 */
	public void handleError(String _priority, String _errorMessage) {
    ar.com.quavivo.common.core.Process _process = null;
    String _processNameString = null;
    try {
      // Get the process
      _processNameString = condition.returnValue("@key="+_priority+";value");
      _process = containerServer.findProcess(_processNameString);
      // Process the error
      ProcessRequest _processRequest = new ProcessRequest();
      _processRequest.set("ErrorMessage", _errorMessage);
      _process.startProcess(_processRequest);
    } catch(NotFoundException _notFoundException) {
      // No error handling defined
    } catch(NotValidException _notValidException) {
    } catch(Exception _exception) {
      // Failures while handling an error are only logged, never rethrown.
      containerServer.getLogger().log(Priority.FATAL, _exception);
    } finally {
      try {
        // Runs on every path, so the process is returned even when startProcess fails; there is
        // none to return when the lookup failed.
        if (_process != null)
          containerServer.returnProcess(_processNameString, _process);
      } catch(ProcessException _processException) {
        containerServer.getLogger().log(Priority.FATAL, _processException);
      }
    }
  }

	/**
	 * Handle the exception.
	 *
	 * @param _exception The exception.
	 */
	public void handleError(Exception _exception) {
    ar.com.quavivo.common.core.Process _process = null;
    String _processNameString = null;
    try {
      // Get the process
      _processNameString = condition.returnValue("@key="+_exception.getClass().getName()+";value");
      _process = containerServer.findProcess(_processNameString);
      // Process the error
      ProcessRequest _processRequest = new ProcessRequest();
      ByteArrayOutputStream _byteArrayOutputStream = new ByteArrayOutputStream();
      PrintStream _printStream = new PrintStream(_byteArrayOutputStream);
      // The full stack trace becomes the message, and the exception itself goes along as
      // ErrorException.
      _exception.printStackTrace(_printStream);
      _processRequest.set("ErrorMessage", _byteArrayOutputStream.toString());
      _processRequest.set("ErrorException", _exception);
      _process.startProcess(_processRequest);
    } catch(NotFoundException _notFoundException) {
      // No error handling defined
    } catch(NotValidException _notValidException) {
    } catch(Exception _exception1) {
      containerServer.getLogger().log(Priority.FATAL, _exception1);
    } finally {
      try {
        if (_process != null)
          containerServer.returnProcess(_processNameString, _process);
      } catch(ProcessException _processException) {
        containerServer.getLogger().log(Priority.FATAL, _processException);
      }
    }
  }

  /**
	 * Handle the exception.
	 *
   * @param _priority The priority.
	 * @param _exception The exception.
	 */
	public void handleError(String _priority, Exception _exception) {
    ar.com.quavivo.common.core.Process _process = null;
    String _processNameString = null;
    try {
      // Get the process
      _processNameString = condition.returnValue("@key="+_priority+";value");
      _process = containerServer.findProcess(_processNameString);
      // Process the error
      ProcessRequest _processRequest = new ProcessRequest();
      ByteArrayOutputStream _byteArrayOutputStream = new ByteArrayOutputStream();
      PrintStream _printStream = new PrintStream(_byteArrayOutputStream);
      _exception.printStackTrace(_printStream);
      // Unlike the class-keyed variant, the trace here gets a Stacktrace header.
      _processRequest.set("ErrorMessage", "Stacktrace:\n"+_byteArrayOutputStream.toString());
      _processRequest.set("ErrorException", _exception);
      _process.startProcess(_processRequest);
    } catch(NotFoundException _notFoundException) {
      // No error handling defined
      Logger _logger = containerServer.getLogger();
      // Only this variant logs a missing mapping, at level 10000 and only when that level is
      // enabled.
      if(_logger.isLogging(Priority.DEBUG)) {
        _logger.log(Priority.DEBUG, _notFoundException);
      }
    } catch(NotValidException _notValidException) {
    } catch(Exception _exception1) {
      containerServer.getLogger().log(Priority.FATAL, _exception1);
    } finally {
      try {
        if (_process != null)
          containerServer.returnProcess(_processNameString, _process);
      } catch(ProcessException _processException) {
        containerServer.getLogger().log(Priority.FATAL, _processException);
      }
    }
  }

  /**
   * Does the component handle exception?
   *
   * @param _condition The error conditionh.
   * @param _priority   The priority.
   *
   * @return True, if the component handles error with this priority.
   */
  public boolean isHandlingError(Condition _condition, String _priority) {
    Condition _errorCondition;

    // Looks under the given condition, not under the container path used by initialize.
    _errorCondition = configuration.createCondition(_condition, "ErrorHandling");

    try {
      if(_errorCondition == null) {
        return false;
      }
      // A missing key gives false, and so does any exception while reading it.
      return _errorCondition.returnBoolean("@key="+_priority+";value", false);
    } catch(Exception _exception) {
      // no error handling available;
      return false;
    }
  }

  /**
   * Get the default singleton error handler instance.
   * 
   * @return The error handler.
   * @throws ConfigurationException If the error handler cannot be initialized.
   */
  public static synchronized ErrorHandler getInstance() throws ConfigurationException {
    // Created and initialized on the first call, and cached only once initialize completes. Later
    // calls return the same instance, so setters called afterwards affect every user.
    if(errorHandler == null) {
      ErrorHandler _errorHandler = new ErrorHandler();
      _errorHandler.initialize();
      errorHandler = _errorHandler;
    }
    return errorHandler;
  }
}
