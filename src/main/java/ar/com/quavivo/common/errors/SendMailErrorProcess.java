/*
 * Sends the request's ErrorMessage as the body of a new mail through the MailManager singleton.
 * The policy comes from the process condition's Policy key.
 */
package ar.com.quavivo.common.errors;

import ar.com.quavivo.common.core.BaseProcess;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.mail.Mail;
import ar.com.quavivo.common.mail.MailManager;

public class SendMailErrorProcess 
  extends BaseProcess {
  
  @Override
  public void startProcess(ProcessRequest _processRequest) throws ProcessException {
    String _errorMessage;
    
    // Read outside the try, so a ClassCastException from the cast reaches the caller.
    _errorMessage = (String)_processRequest.get("ErrorMessage");
    // Any failure while getting the manager, building the mail or sending it is logged at FATAL
    // and swallowed, so startProcess does not throw.
    try {
      // Get a mail controller
      MailManager _mailManager;
      _mailManager = MailManager.getInstance();
      // Create mail
      Mail _mail;
      _mail = new Mail();
      _mail.setBodyString(_errorMessage);
      // Send the mail
      _mailManager.sendMail(processCondition.returnValue("@key=Policy;value"), _mail);
    } catch(Exception _exception) {
      logger.log(Priority.FATAL, _exception);
    }
  }
}
