/*
 * Receives JMS messages as a listener and hands each one to the queue manager under a process
 * name. The name comes from the message's Invoker string property or, when that is absent, from
 * the manager's InvokerProcessName condition. A failure in that dispatch is logged as fatal and
 * not rethrown, so onMessage does not throw back to the JMS provider.
 */
package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

public class ListenerProcessInvoker extends ProcessInvoker implements MessageListener {

  protected Logger logger = null;

  public void onMessage(Message _message) {
    try {
      String _invokerProcessString = _message.getStringProperty("Invoker");
      if(_invokerProcessString == null) {
         _invokerProcessString = queueManager.getCondition().returnValue("@key=InvokerProcessName;value");
      }
      queueManager.notifyProcess(_invokerProcessString ,_message);
    } catch(Exception _exception) {
      containerServer.getLogger().log(Priority.FATAL,_exception);
    }
  
  }

   /**
    * The message body must be a ProcessRequest; a JMSException while reading it becomes a
    * QueueException.
    */
   public ProcessRequest getProcessRequest(Object _object) throws QueueException  {
      try {
        ObjectMessage _objectMessage = (ObjectMessage) _object;
        ProcessRequest _processRequest = (ProcessRequest) _objectMessage.getObject();
        return _processRequest;
      } catch (JMSException _exception) {
        throw new QueueException(_exception);
      }
    }

  /**
   * Runs the base initialization first, then takes a logger for this class.
   */
  public void initialize() throws ConfigurationException, ConnectionFactoryNotFoundException {
    super.initialize();
    try {
      logger = Logger.getLogger(getClass());
    } catch(Exception _exception) {
      if(logger.isLogging(Priority.ERROR)) {
        logger.log(Priority.ERROR,"There has been an error while initializing the ProcessInvoker");
      }
      if(logger.isLogging(Priority.DEBUG)) {
        logger.log(Priority.DEBUG,_exception);
      }
    }
  }

}
