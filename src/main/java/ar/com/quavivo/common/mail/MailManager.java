/*
 * Sends mail through named SMTP policies read from mail.xml. getInstance builds the single
 * instance and runs initialize, which reads the configuration, gets a logger, reads the SMTP host
 * and the enabled flag, and loads each policy under Policies into a map of Conditions. sendMail
 * then builds a fresh SMTPSender for each message. It fills the sender from the Mail, takes any
 * missing fields from the named policy, and sends it.
 */
package ar.com.quavivo.common.mail;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.core.PolicyParameter;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.util.ConfigurationUtils;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MailManager {

  public SMTPSender sMTPSender;
  /**
   * Maps each policy name to its Condition and is filled by initializePolicies; a name that
   * appears twice keeps the last entry.
   */
  private Map policiesHashMap = new HashMap();
  public String hostNameString;
  public boolean bmailEnabled;
  public String policyFileNameString;
  protected Logger logger = null;
  protected Condition condition = null;
  protected Configuration configuration = null;
  /**
   * Set only at the end of a successful initialize, so a failed initialize can be run again.
   */
  private boolean initialized;
  private static MailManager mailManager = null;

  public void initializeConfiguration() throws ConfigurationException {
     try {
      configuration = ConfigurationUtils.readConfiguration("mail.xml", "conf-rules/mail-rules.xml");
      // The /Mail condition created here is the root from which the host, the enabled flag and the
      // policies are read.
      condition = configuration.createCondition("/Mail");
    } catch (Exception _exception) {
      throw new ConfigurationException(_exception);
    }
  }


  public void sendMail(String SMTPPolicyNameString, Mail mail) throws MailException {
    // A new sender is built for each call, so no message data carries over between sends.
    SMTPSender SMTPSender = new SMTPSender();
    Condition policyCondition = (Condition) this.policiesHashMap.get(SMTPPolicyNameString);
    try {
      SMTPSender.setHostNameString(hostNameString);
      setMailAndPolicyDataToSender(mail, SMTPSender, policyCondition);
      // JavaMail session debugging follows the logger and is on only when DEBUG is enabled.
      SMTPSender.setDebug(logger.isLogging(Priority.DEBUG));
      SMTPSender.sendMail();
      if(logger.isLogging(Priority.INFO)){
        logger.log(Priority.INFO, "Mail sent to: "+SMTPSender.getRecipientsString());
      }
    } catch( Exception exception) {
      // Any failure, including a missing policy value, is logged at FATAL and then rethrown
      // wrapped in a MailException.
      logger.log(Priority.FATAL,exception);
      throw new MailException(exception);
    }
  }

  private void setMailAndPolicyDataToSender(Mail mail, SMTPSender SMTPSender, Condition policyCondition)
      throws NotFoundException, NotValidException
  {
    // From, Recipients and Subject each come from the Mail when not null, and otherwise from the
    // policy. A missing policy key throws NotFoundException to the caller.
    if(mail.getFromString()!=null)
    {
      SMTPSender.setFromString(mail.getFromString());
    }
    else
    {
      SMTPSender.setFromString(policyCondition.returnValue("@key=From;value"));
    }

    if(mail.getRecipientsString()!=null)
    {
      SMTPSender.setRecipientsString(mail.getRecipientsString());
    }
    else
    {
      SMTPSender.setRecipientsString(policyCondition.returnValue("@key=Recipients;value"));
    }

    if(mail.getSubjectString()!=null)
    {
      SMTPSender.setSubjectString(mail.getSubjectString());
    }
    else
    {
      SMTPSender.setSubjectString(policyCondition.returnValue("@key=Subject;value"));
    }

    String _body = null;
    try
    {
      // The policy body acts as a prefix: with a policy Body "x" and a mail body "y", the sender
      // gets "x\n\ny". If reading Body fails, only the mail body is used.
      _body = policyCondition.returnValue("@key=Body;value");
      SMTPSender.setBodyString(_body + "\n\n" + mail.getBodyString());
    }
    catch(Exception _exception)
    {
      SMTPSender.setBodyString(mail.getBodyString());
    }
  }

  /**
   * Protected, so instances come from getInstance or from subclasses.
   */
  protected MailManager () {
  }

  public void initialize() throws ConfigurationException {
     // Once a run has succeeded, later calls return at once.
     if (this.initialized) {
       return;
     }
     // The configuration must be read first, because the condition it creates is needed for the
     // host, the flag and the policies.
     this.initializeConfiguration();
     try {
       this.logger = Logger.getLogger(this.getClass());
       if(logger == null) {
         throw new Exception("MailManager assigned logger is null");
       }
     } catch (Exception _exception) {
       _exception.printStackTrace();
       throw new ConfigurationException(_exception);
     }
     try {
       hostNameString = condition.returnValue("@key=Host;value");
       bmailEnabled = condition.returnBoolean("@key=MailManagerEnabled;value");
     } catch (Exception _exception) {
       throw new ConfigurationException(_exception);
     }
     // initializePolicies needs both configuration and condition, so it runs last, just before the
     // flag is set.
     this.initializePolicies();
     this.initialized = true;
   }

   public void initializePolicies() throws ConfigurationException {
     // Each parameter under Policies names one policy, and that policy's sub-condition is stored
     // under its name for sendMail to look up.
     Condition policiesCondition = configuration
             .createCondition(condition, "Policies");
     try {
       Collection _colleciton = policiesCondition
               .getParameters();
       Iterator _iterator = _colleciton.iterator();
       while (_iterator.hasNext()) {
         PolicyParameter _policyParamter = (PolicyParameter)_iterator
               .next();
         Condition _policyCondition = configuration.createCondition(
                 policiesCondition, _policyParamter.getName());
         this.policiesHashMap.put(_policyParamter.getName(),
               _policyCondition);
       }
     } catch (Exception _exception) {
       throw new ConfigurationException(_exception);
     }
   }

  public boolean isInitialized() {
    return initialized;
  }

  /**
   * Reports the MailManagerEnabled value read during initialize, or the value set later through
   * setMailEnabled.
   */
  public boolean isMailEnabled() {
    return bmailEnabled;
  }

  public void setInitialized(boolean b) {
    initialized = b;
  }

  public void setMailEnabled(boolean b) {
    bmailEnabled = b;
  }

  /**
   * devuelve una instancia del singleton MailManager
   * @throws ConfigurationException
   */
  public static synchronized MailManager getInstance() throws ConfigurationException {
    // Synchronized; the instance is cached only after initialize completes, so a failed call
    // can be retried.
    if (mailManager==null)
    {
      MailManager _mailManager = new MailManager();
      _mailManager.initialize();
      mailManager = _mailManager;
    }
    return mailManager;
  }

}
