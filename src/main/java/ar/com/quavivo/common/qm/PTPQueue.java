/*
 * Point-to-point form of the JMS queue: the connection, sessions, senders, receivers and browsers
 * are the javax.jms queue types, cast from the generic types the base class holds. Pooled sessions
 * come from a QueueSessionPooleableFactory bound to the connection and destination. The connection
 * reports asynchronous failures to a JMSExceptionListener that holds this queue and the
 * connection.
 */
package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.context.Context;
import ar.com.quavivo.common.core.Pool;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Logger;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;

public class  PTPQueue extends JMSQueue {

  protected void createPool() throws NotFoundException, NotValidException {
    // Pool sizes come from the condition keys MaxPoolSize and InitPoolCount, 15 and 5 when absent,
    // and the pool is named after the queue.
    pool = new Pool(new QueueSessionPooleableFactory((QueueConnection) connection,(javax.jms.Queue) destination),
    condition.returnInt("@key=MaxPoolSize;value", 15),
    condition.returnInt("@key=InitPoolCount;value",5),
      queueParameter.getName());
  }

  protected void  createJMSConnection() throws JMSException {
    connection = ((QueueConnectionFactory) connectionFactory).createQueueConnection();
    JMSExceptionListener _exceptionListener = new JMSExceptionListener();
    _exceptionListener.setQueue(this);
    try {
      // Falls back to the queue manager's logger if a logger for the listener's class cannot be
      // obtained.
      _exceptionListener.setLogger(Logger.getLogger(_exceptionListener.getClass()));
    } catch(Exception e) {
      _exceptionListener.setLogger(queueManager.getLogger());
    }
    _exceptionListener.setConnection(connection);
    connection.setExceptionListener(_exceptionListener);
  }

  protected void produce(MessageProducer _messageProducer,ObjectMessage _objectMessage,int _iDeliveryMode,int _priority, long _iTimeToLive) throws JMSException {
     ((QueueSender) _messageProducer).send(_objectMessage, _iDeliveryMode,
        _priority, _iTimeToLive);
  }

  protected MessageProducer initializeMessageProducer(Session _queueSession, Context _context) throws JMSException {
    QueueSender _queueSender = 
		((QueueSession) _queueSession).createSender((javax.jms.Queue)destination);
    return _queueSender;
  }

  /**
   * Selects without waiting: the timeout 0 makes the base select use receiveNoWait.
   */
  public  ProcessRequest select(String _queryString) throws QueueException {
    return select(_queryString,0);
  }



  public  ProcessRequest select() throws QueueException {
    return this.select(null);
  }
  /**
   * A null selector receives any message on the queue; the browser below follows the same rule.
   */
  protected MessageConsumer initializeMessageConsumer(String _queryString, Session _session) throws JMSException {
    MessageConsumer _messageConsumer ;
    if(_queryString != null) {
      _messageConsumer = ((QueueSession)_session).createReceiver((javax.jms.Queue)destination, _queryString);
    } else {
      _messageConsumer = ((QueueSession)_session).createReceiver((javax.jms.Queue)destination);
    }
    return _messageConsumer;
  }

  protected QueueBrowser initializeMessageBrowser(String _queryString, Session _session) throws JMSException {
    QueueBrowser _queueBrowser  = null;
    if(_queryString != null) {
      _queueBrowser = ((QueueSession)_session).createBrowser((javax.jms.Queue)destination, _queryString);
    } else {
      _queueBrowser = ((QueueSession)_session).createBrowser((javax.jms.Queue)destination);
    }
    return _queueBrowser;
  }

}
