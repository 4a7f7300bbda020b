/*
 * Base for configured message queues managed by QueueManager. The manager creates an instance
 * reflectively and sets the manager, the parameter and the condition. It then calls initialize,
 * which checks the wiring, takes the manager's condition and runs the subclass initializeQueue,
 * and afterwards calls open. Subclasses supply sending, sizing, opening and closing; the select
 * and browse methods throw unless a subclass overrides them. reconnect reruns close,
 * initializeQueue and open in that order.
 */
package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.context.Context;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.qm.config.QueueParameter;

import java.util.Collection;

/**
 * Queue
 * 
 */
public abstract class Queue {

  /**
   * queueManager
   */
  protected QueueManager queueManager = null;

  /**
   * condition
   */
  protected Condition condition = null;
  
  /**
   * queueParameter
   */
  protected QueueParameter queueParameter = null;

  /**
   * initializeQueue
   * @throws ConfigurationException
   */
  protected abstract void initializeQueue() throws ConfigurationException, ConnectionFactoryNotFoundException;

  /**
   * initialize
   */
  public void initialize()
    throws ConfigurationException, ConnectionFactoryNotFoundException {
    if (queueManager == null) {
      throw new ConfigurationException("queueManager is null");
    }
    if (queueParameter == null) {
      throw new ConfigurationException("queueParameter is null");
    }
    // The condition is replaced here with the manager's own condition, overriding whatever
    // setCondition stored earlier. Because of this, setQueueManager must run before initialize.
    this.condition = queueManager.getCondition();
    // Runs last, so a subclass can rely on the manager, the parameter and the condition already
    // being set.
    initializeQueue();
  }

  /**
   * open
   */
  public abstract void open() throws QueueException, ConnectionFactoryNotFoundException;

  /**
   * close
   * @throws QueueException
   */
  public abstract void close() throws QueueException;

  /**
   * sendMessage
   */
  public abstract void sendMessage(Context context) throws QueueException;

  /**
   * size
   * @return
   */
  public abstract int size();

  /**
   * setQueueParameter
   * @param queueParameter
   */
  public void setQueueParameter(QueueParameter _queueParameter) {
    this.queueParameter = _queueParameter;
  }

  /**
   * setCondition
   * @param condition
   */
  public void setCondition(Condition _condition) {
    this.condition = _condition;
  }
  /**
   * setQueueManager
   * @param queueManager
   */
  public void setQueueManager(QueueManager _queueManager) {
    this.queueManager = _queueManager;
  }
  /**
   * select
   * @param criteria
   * @return
   * @throws QueueException
   */
  public ar.com.quavivo.common.core.ProcessRequest select(
    String criteria)
    throws QueueException {
    // This and the other select and browse defaults throw QueueException for queues without that
    // feature, so callers never get a null result from the base class.
    throw new QueueException("Not Implemented");
  }

  /**
   * select
   * @param criteria
   * @param timeOut
   * @return
   * @throws QueueException
   */
  public ar.com.quavivo.common.core.ProcessRequest select(
    String criteria,
    int timeOut)
    throws QueueException {
    throw new QueueException("Not Implemented");
  }

  /**
   * select
   * @return
   * @throws QueueException
   */
  public ar.com.quavivo.common.core.ProcessRequest select()
    throws QueueException {
    throw new QueueException("Not Implemented");
  }

  /**
   * isPersistent
   * @return
   */
  public boolean isPersistent() {
    // Requires setQueueParameter to have run first; persistence is read from the parameter on
    // every call.
    return queueParameter.isPersistent();
  }

  /**
   * browse
   * @return
   * @throws QueueException
   */
  public Collection browse() throws QueueException {
    throw new QueueException("Not Implemented");
  }

  /**
   * browse
   * @param _string
   * @return
   * @throws QueueException
   */
  public Collection browse(String _string) throws QueueException {
    throw new QueueException("Not Implemented");
  }

  /**
	 * this method is not thread-safe
	 * @throws QueueException
	 */
  public void reconnect() throws QueueException, ConnectionFactoryNotFoundException{
	try{
		// Order matters: the old connection is closed first, then initializeQueue rebuilds the
		// subclass state and open reconnects. An exception at any step is logged as FATAL and
		// rethrown wrapped in a QueueException, which can leave the queue closed.
		this.close();
		this.initializeQueue();
		this.open();
	}
	catch(Exception _exception){
		this.queueManager.getLogger().log(Priority.FATAL, _exception);
		throw new QueueException(_exception);
	}
  }

}
