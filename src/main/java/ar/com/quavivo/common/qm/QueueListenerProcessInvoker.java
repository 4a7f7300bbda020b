/*
 * Process invoker that registers itself as the JMS message listener on a queue receiver.
 * initialize runs the inherited checks and calls startConnection, which builds the connection, the
 * session and the queue from JNDI lookups. It then creates a receiver, filtered by the configured
 * query if there is one, with this object as its listener.
 */
package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.naming.Lookup;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.NamingException;

/**
 * QueueListenerProcessInvoker
 * 
 */
public class QueueListenerProcessInvoker extends ListenerProcessInvoker {
  /**
   * These are filled in by startConnection and stay null if it fails partway.
   */
  QueueConnection connection = null;
  QueueSession session = null;
  javax.jms.Queue queue = null;

  /**
   * initialize
   */

  public void initialize()
    throws ConfigurationException, ConnectionFactoryNotFoundException {
    super.initialize();
    try {
      startConnection();
      QueueReceiver _queueReceiver = null;
      String _query = processInvokerParameter.getQuery();
      // A null or empty query creates an unfiltered receiver. Any other value is used as a JMS
      // message selector; for example, "Invoker = 'A'" receives only messages whose Invoker
      // property is A.
      if (_query == null || _query.equals("")) {
        _queueReceiver = session.createReceiver(queue);
      } else {
        _queueReceiver = session.createReceiver(queue, _query);
      }
      _queueReceiver.setMessageListener(this);
    } catch (Exception _exception) {
      // Failures are logged, not rethrown, so initialize returns normally and the manager still
      // registers this invoker even though it has no listener.
      if (logger.isLogging(Priority.ERROR)) {
        logger.log(
          Priority.ERROR,
          "There has been an error while creating the queue receiver");
      }
      if (logger.isLogging(Priority.DEBUG)) {
        logger.log(Priority.DEBUG, _exception);
      }
    }
  }

  /**
   * startConnection
   */
  public void startConnection()
    throws JMSException, NamingException, NotFoundException, NotValidException {
    // The connection factory's JNDI name comes from the ConnectionFactoryJndi setting and defaults
    // to "ConnectionFactory". The queue's JNDI name comes from the invoker parameter.
    QueueConnectionFactory _queueConnectionFactory = (
      QueueConnectionFactory) Lookup.getInstance().get(
        queueManager.getCondition().returnValue(
          "@key=ConnectionFactoryJndi;value",
          "ConnectionFactory"));
    connection = _queueConnectionFactory.createQueueConnection();
    queue = (javax.jms.Queue) Lookup.getInstance().get(
    		processInvokerParameter.getQueueJndi());
    // A non-transacted AUTO_ACKNOWLEDGE session acknowledges each message once the listener's
    // onMessage returns.
    session =
      connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
    // Starting the connection lets delivery begin; initialize attaches the receiver and listener
    // after this call returns.
    connection.start();
  }
}
