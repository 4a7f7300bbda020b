/*
 * Message-driven bean that routes each JMS message to a process invoker held by the container's
 * queue manager. ejbCreate fetches the framework builder, the container server and the queue
 * manager once. onMessage reads the invoker name from the message, falls back to a configured
 * default, and passes the message to QueueManager.notifyProcess. ejbRemove drops all four
 * references.
 */
package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.log.Priority;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * ProcessInvokerMDB
 * 
 */
public class ProcessInvokerMDB implements MessageDrivenBean, MessageListener {

  /**
   * messageDrivenContext
   */
  protected MessageDrivenContext messageDrivenContext = null;

  /**
   * frameworkBuilder
   */
  protected FrameworkBuilder frameworkBuilder = null;
  
  /**
   * containerServer
   */
  protected ContainerServer containerServer = null;
  
  protected QueueManager queueManager = null;

  /**
   * ejbRemove
   */
  public void ejbRemove() {
    frameworkBuilder = null;
    containerServer = null;
    queueManager = null;
    messageDrivenContext = null;
  }

  /**
   * setMessageDrivenContext
   * @param messageDrivenContext
   */
  public void setMessageDrivenContext(MessageDrivenContext _messageDrivenContext) throws EJBException {
    messageDrivenContext = _messageDrivenContext;
  }

  /**
   * onMessage
   * @param message
   */
  public void onMessage(Message _message) {
    try {
      // The "Invoker" string property picks the invoker for each message. When it is absent, the
      // InvokerProcessName value from the queue manager's condition is used instead.
      String _invokerProcessString = _message.getStringProperty("Invoker");
      if (_invokerProcessString == null) {
        _invokerProcessString =
          queueManager.getCondition().returnValue("@key=InvokerProcessName;value");
      }
      queueManager.notifyProcess(_invokerProcessString, _message);
    } catch (Exception _exception) {
      // Failures, including an unknown invoker name reported by the queue manager, are logged as
      // FATAL and swallowed, so onMessage does not throw them to the container.
      containerServer.getLogger().log(Priority.FATAL, _exception);
    }
  }

  /**
   * ejbCreate
   */
  public void ejbCreate() {
    try {
      // The three lookups run in order. If one fails, the stack trace is printed, fields set
      // before the failing step keep their values, and the rest stay null.
      frameworkBuilder = FrameworkBuilder.getInstance();
      containerServer = frameworkBuilder.getContainerServer();
      queueManager = containerServer.getQueueManager();
    } catch (Exception _exception) {
      _exception.printStackTrace();
    }
  }
  
  /**
   * getInvokerName
   * @return
   */
  public String getInvokerName() {
    return null;
  }
}
