/*
 * Commons Pool object factory that creates and closes JMS queue sessions on a single queue
 * connection supplied at construction. Sessions are non-transacted with AUTO_ACKNOWLEDGE.
 * Activation and passivation do nothing, so a session goes back into the pool as it was returned.
 */
package ar.com.quavivo.common.qm;

import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;

import org.apache.commons.pool.BasePoolableObjectFactory;

/**
 * QueueSessionPooleableFactory
 * 
 */
public class QueueSessionPooleableFactory extends BasePoolableObjectFactory {



  /**
   * queueConnection  
   */
  QueueConnection queueConnection = null;
  
  /**
   * queue 
   */
  javax.jms.Queue queue = null;

  /**
   * QueueSessionPooleableFactory
   * @param _connection
   * @param _queue
   */
  public QueueSessionPooleableFactory(QueueConnection _connection, javax.jms.Queue _queue) {
    queueConnection = _connection;
    queue = _queue;
  }
  /**
   * makeObject
   * @return
   */
  public Object makeObject() throws Exception {
    // Each call the pool makes opens a new session on the constructor's connection, so that
    // connection must stay open while the pool is in use.
    QueueSession _queueSession = 
      queueConnection.createQueueSession(
        false, 
        Session.AUTO_ACKNOWLEDGE);
    return _queueSession;
  }

  /**
   * activateObject
   * @param object
   */
  public void activateObject(Object obj) throws Exception {

  }

  /**
   * destroyObject
   * @param object
   */
  public void destroyObject(Object obj) throws Exception {
    QueueSession queueSession = (QueueSession)obj;
    // Closing the session releases its JMS resources when the pool discards it.
    queueSession.close();
    queueSession = null;
  }

  /**
   * passivateObject
   * @param object
   */
  public void passivateObject(Object obj) throws Exception {
  }

}
