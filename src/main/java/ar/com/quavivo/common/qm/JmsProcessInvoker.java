/*
 * Unwraps a ProcessRequest from a JMS ObjectMessage; a JMSException reading the body becomes a
 * QueueException, and a message or body of another type fails its cast.
 */
package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.core.ProcessRequest;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

public class JmsProcessInvoker extends ProcessInvoker{


  public ProcessRequest getProcessRequest(Object _object) throws QueueException  {
    try {
      ObjectMessage _objectMessage = (ObjectMessage) _object;
      ProcessRequest _processRequest = (ProcessRequest) _objectMessage.getObject();
      return _processRequest;
    } catch (JMSException _exception) {
      throw new QueueException(_exception);
    }
  }

}
