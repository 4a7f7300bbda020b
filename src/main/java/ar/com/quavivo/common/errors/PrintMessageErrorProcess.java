package ar.com.quavivo.common.errors;

import ar.com.quavivo.common.core.BaseProcess;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;

public class PrintMessageErrorProcess 
    extends BaseProcess {
  
  @Override
  public void startProcess(ProcessRequest _processRequest) throws ProcessException {
    String _errorMessage;
    
    // Expects a String under ErrorMessage, as ErrorHandler supplies. It is logged at level 50000
    // between two banner lines.
    _errorMessage = (String)_processRequest.get("ErrorMessage");
    logger.log(50000, "*************************************************");
    logger.log(50000, _errorMessage);
    logger.log(50000, "*************************************************");
  }
}
