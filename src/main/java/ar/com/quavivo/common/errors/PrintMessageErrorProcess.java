/*
 * Logs the request's ErrorMessage at FATAL priority between two lines of asterisks, as an
 * error-handling process.
 */
package ar.com.quavivo.common.errors;

import ar.com.quavivo.common.core.BaseProcess;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Priority;

public class PrintMessageErrorProcess 
    extends BaseProcess {
  
  @Override
  public void startProcess(ProcessRequest _processRequest) throws ProcessException {
    String _errorMessage;
    
    // The cast throws ClassCastException for a non-String value, and that exception escapes
    // startProcess. A missing message is logged as whatever get returns.
    _errorMessage = (String)_processRequest.get("ErrorMessage");
    logger.log(Priority.FATAL, "*************************************************");
    logger.log(Priority.FATAL, _errorMessage);
    logger.log(Priority.FATAL, "*************************************************");
  }
}
