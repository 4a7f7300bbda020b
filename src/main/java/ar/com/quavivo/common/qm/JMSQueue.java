/*
 * Implements the JMS side of a Queue: a connection factory looked up over JNDI, one started
 * connection, a destination, and a pool of sessions that each send, receive and browse borrows
 * from and returns. open must run after the factory has been set by initializeQueue or
 * setConnectionFactory. It builds the connection, destination and session pool in that order,
 * because subclasses build the pool from the connection and destination. Subclasses supply the
 * concrete connection, pool, producer, consumer, browser and send call. sendMessage, select and
 * browse each try once and, when the queue parameter allows retries, ask the queue manager to
 * reconnect all queues and try exactly once more.
 */
package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.context.Context;
import ar.com.quavivo.common.core.Pool;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.naming.Lookup;
import ar.com.quavivo.common.util.IntegerUtilities;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.naming.NamingException;

public abstract class JMSQueue extends Queue {

  /**
   * Set by initializeQueue from JNDI or by setConnectionFactory; createConnection refuses to run
   * while it is null.
   */
  protected  ConnectionFactory connectionFactory =null;
  /**
   * Shared by all pooled sessions; null before open and after close, and close uses that null to
   * return early.
   */
  protected  Connection connection = null;
  /**
   * Holds the sessions borrowed per call; every borrow in this class is returned in a finally
   * block, so a failed call still gives its session back.
   */
  protected  Pool pool = null;
  /**
   * Looked up from the queue parameter's JNDI name in createDestination; subclasses cast it to
   * their own destination type.
   */
  protected  Destination destination = null;


  /**
   * Reads the factory's JNDI name from the condition key ConnectionFactoryJndi, defaulting to
   * ConnectionFactory. Any lookup failure is logged in full at debug and rethrown as a
   * ConfigurationException carrying only the message.
   */
  protected void initializeQueue() throws ConfigurationException {
    try {
      connectionFactory = (ConnectionFactory) Lookup.getInstance().get(
        condition.returnValue("@key=ConnectionFactoryJndi;value", "ConnectionFactory"));
    } catch (Exception _exception) {
      queueManager.getLogger().log(Priority.DEBUG, _exception);
      throw new ConfigurationException(_exception.getMessage());
    }
  }

  public ConnectionFactory getConnectionFactory() {
    return connectionFactory;
  }

  public void setConnectionFactory(ConnectionFactory factory) {
    this.connectionFactory = factory;
  }
  /**
   * The pool's factory captures the connection and destination, so both must exist before
   * createPool and pool.initialize. A missing factory is rethrown unchanged so callers can tell it
   * apart; every other failure is logged as fatal and wrapped in QueueException.
   */
  public void open() throws QueueException, ConnectionFactoryNotFoundException {
    try {
      createConnection();
      createDestination();
      createPool();
      pool.initialize();
    } catch(ConnectionFactoryNotFoundException _connectionFactoryNotFoundException) {
      throw _connectionFactoryNotFoundException;
    } catch(Exception _exception) {
      queueManager.getLogger().log(Priority.FATAL, _exception);
      throw new QueueException(_exception);
    }
  }
  /**
   *
   * @throws QueueException QueueException
   */
  public void close() throws QueueException {
    if(connection == null)
      return;
    try {
      try {
        connection.stop();
      } catch(Exception e) {
        queueManager.getLogger().log(Priority.DEBUG, e);
      }
      try {
        connection.close();
      } catch(Exception e) {
        queueManager.getLogger().log(Priority.DEBUG, e);
      }

      connection = null;
      try {
        pool.close();
      } catch(Exception e) {
        queueManager.getLogger().log(Priority.DEBUG, e);
      }
    } catch(Exception _exception) {
      throw new QueueException(_exception);
    }
  }

  /**
   * The subclass creates the connection and it is started here, because JMS delivers nothing to
   * consumers on a connection that has not been started.
   */
  protected void createConnection() throws QueueException,
                                           ConnectionFactoryNotFoundException,
                                           JMSException {
    if (connectionFactory == null) {
      throw new ConnectionFactoryNotFoundException("The ConnectionFactory for : " +
                                   queueParameter.getName() +
                                   " could not be obtained");
    }
    this.createJMSConnection();
    connection.start();
  }

  /**
   * Runs only when the condition flag calculateObjectLength is true. It then logs at debug the
   * size IntegerUtilities reports for the whole context and for each value in its map.
   * NotFoundException and NotValidException from the condition are swallowed, so a bad setting
   * just skips the logging.
   */
  protected void  calculateObjectLength(Context _context)  {
    try {
      boolean _calculate = condition.returnBoolean("@key=calculateObjectLength;value",false);
      if(!_calculate) return;
      queueManager.getLogger().log(Priority.DEBUG,  "***********");
      queueManager.getLogger().log(Priority.DEBUG, " Context " + IntegerUtilities.getObjectLength(_context));
      Iterator _iterator = _context.getMap().values().iterator() ;
      while (_iterator.hasNext())  {
        Object _object = _iterator.next();
        queueManager.getLogger().log(Priority.DEBUG, _object.getClass().getName() + " " + IntegerUtilities.getObjectLength(_object));
      }
      queueManager.getLogger().log(Priority.DEBUG,  "***********");
    } catch(NotFoundException e) {}
    catch(NotValidException e){}
  }
  protected abstract void createJMSConnection() throws JMSException;
  protected abstract void createPool() throws NotFoundException, NotValidException;


  /**
   * A NamingException from the lookup reaches open, which wraps it in QueueException.
   */
  protected void createDestination()  throws NamingException {
     destination = (Destination) Lookup.getInstance().get(queueParameter.getJndi());
  }

  /**
   * select
   *
   *
   * @param _queryString String
   * @return ProcessRequest
   * @throws QueueException QueueException
   */
  public ProcessRequest select(String _queryString,int _iTimeout) throws QueueException {
    try {
      return selectMessage(_queryString,_iTimeout);
    } catch(Exception _jmsException) {
      queueManager.getLogger().log(Priority.ERROR,_jmsException );
      boolean _bRetriesSend = queueParameter.isRetriesSend();
      if(_bRetriesSend) {
        try {
          queueManager.reconnectQueues();
          return this.selectMessage(_queryString,_iTimeout);

        } catch(Exception _exception) {
          queueManager.getLogger().log(Priority.ERROR,_exception);
          throw new QueueException(_exception);
        }
      } else {
        throw new QueueException(_jmsException);
      }
    }
  }
	
   /**
   * selectMessage
   *
   * @param _queryString String
   * @return ProcessRequest
   * @throws JMSException JMSException
   */
  protected ProcessRequest selectMessage(String _queryString,int _iTimeout) throws QueueException,JMSException    {
    Session _session = null;
    MessageConsumer _messageConsumer = null;
    try {
      _session =  (Session)pool.borrowObject();
      _messageConsumer = initializeMessageConsumer(_queryString, _session);
      Message _message = null;
      // A timeout of 0 takes the no-wait path because JMS receive(0) would block until a message
      // arrives; a timeout of 500, for example, waits up to half a second and yields null if
      // nothing comes.
      if(_iTimeout == 0) {
        _message = _messageConsumer.receiveNoWait();
      } else {
        _message = _messageConsumer.receive(_iTimeout);
      }

      return getMessage(_message);
    } catch(JMSException _jmsException) {
      throw _jmsException;
    } catch(Exception _exception) {
      queueManager.getLogger().log(Priority.DEBUG,_exception);
      throw new QueueException(_exception.getMessage());
    }
    finally {
      // Cleanup failures are logged, not thrown, so they cannot replace the returned request or
      // the exception already in flight.
      try {
        if(_messageConsumer!=null)
          _messageConsumer.close();
        if(_session != null)
          pool.returnObject(_session);
      } catch(Exception _exception) {
        queueManager.getLogger().log(Priority.ERROR,_exception);
      }
    }
  }

  /**
   * A null message, as from an empty queue or an expired timeout, gives null. Any other message
   * must be an ObjectMessage whose body is a ProcessRequest, or the cast throws
   * ClassCastException, which selectMessage turns into a QueueException.
   */
  protected ProcessRequest getMessage(Message _message) throws JMSException {
    if(_message  == null) return null;
    ObjectMessage _objectMessage =  (ObjectMessage) _message;
    ProcessRequest _processRequest = (ProcessRequest) _objectMessage.getObject();
    return _processRequest;
  }

  protected abstract MessageConsumer initializeMessageConsumer(String _queryString, Session _session) throws JMSException;


  /**
   * Same retry scheme as select: only when the queue parameter allows retries, all queues are
   * reconnected once and the send is tried once more.
   */
  public void sendMessage(Context _context) throws QueueException {
    try	{
      sendSingleMessage(_context);
    } catch(Exception _jmsException) {
      queueManager.getLogger().log(Priority.ERROR,_jmsException);
      if(!queueParameter.isRetriesSend()) {
        throw new QueueException(_jmsException);
      } else {
        try {
          queueManager.reconnectQueues();
          this.sendSingleMessage(_context);
        } catch(Exception _exception) {
          queueManager.getLogger().log(Priority.ERROR,_exception);
          throw new QueueException(_exception);
        }
      }
    }
  }


  /**
   * Borrows a session and creates the producer, then wraps the whole context as the ObjectMessage
   * body and copies message properties from the context. It sends with a delivery mode and time to
   * live taken from the context's Properties or the queue parameter. The debug blocks only time
   * each step and list the context keys; they are guarded so the timing and string building are
   * skipped when debug is off.
   */
  protected void sendSingleMessage(Context _context) throws QueueException, JMSException {
    MessageProducer _messageProducer = null;
    Session _session = null;
    try {
      Logger _logger = queueManager.getLogger();

      if(_logger.isLogging(Priority.DEBUG)) {
        _logger.log(Priority.DEBUG, "Sending message to " +queueParameter.getName());
      }

      long _iTime = System.currentTimeMillis();
      _session = (Session) pool.borrowObject();

      if(_logger.isLogging(Priority.DEBUG)) {
        _logger.log(Priority.DEBUG, "Session = " +(System.currentTimeMillis() - _iTime) );
        _iTime = System.currentTimeMillis();
      }
      _messageProducer = initializeMessageProducer(_session,_context);

      if(_logger.isLogging(Priority.DEBUG)) {
        queueManager.getLogger().log(Priority.DEBUG,  "QueueSender = " +(System.currentTimeMillis() - _iTime) );
        _iTime = System.currentTimeMillis();
      }
      // createObjectMessage serializes the context, so what it holds must be serializable.
      ObjectMessage _objectMessage =  _session.createObjectMessage(_context);
      // The mode that reaches the broker is the one handed to send in produce, which
      // setDeliveryMode picks below; JMS send stamps that value onto the message header.
      _objectMessage.setJMSDeliveryMode(DeliveryMode.NON_PERSISTENT);
      if(queueManager.getLogger().isLogging(Priority.DEBUG)) {
        queueManager.getLogger().log(Priority.DEBUG, "Create Message = " + (System.currentTimeMillis() - _iTime));
        queueManager.getLogger().log(Priority.DEBUG, "Context = " + _context);
        StringBuffer _buffer = new StringBuffer("***** Objects set in the context: ");
        Iterator _iter = _context.getMap().entrySet().iterator();
        while (_iter.hasNext()) {
          Map.Entry _entrySet = (Map.Entry)_iter.next();
          _buffer.append(_entrySet.getKey().toString());
          if(_iter.hasNext()) {
            _buffer.append(", ");
          }
        }
        queueManager.getLogger().log(Priority.DEBUG, _buffer.toString());
      }
      QueueUtilities.setMessageProperties(_objectMessage, _context);
      if(condition.returnBoolean("@key=calculateObjectLength;value",false)) {
        queueManager.getLogger().log(Priority.DEBUG,  "Message Length: " + IntegerUtilities.getObjectLength(_objectMessage));
      }
      _iTime = System.currentTimeMillis();
      int _iDeliveryMode = setDeliveryMode(_context);
      long _iTimeToLive = setTimeToLive(_context);
      // 4 is the JMS default priority.
      this.produce(_messageProducer, _objectMessage,_iDeliveryMode, 4, _iTimeToLive);

      if(_logger.isLogging(Priority.DEBUG)) {
        queueManager.getLogger().log(Priority.DEBUG,  "Sender = " +(System.currentTimeMillis() - _iTime) );
      }
    } catch(JMSException _jmsException) {
      throw _jmsException;
    } catch(Exception _exception) {
      // Non-JMS failures are logged through a class logger, and only at debug; a failure of that
      // logging itself is ignored so the QueueException below is still thrown.
      try {
        if(Logger.getLogger(getClass()).isLogging(Priority.DEBUG)) {
          Logger.getLogger(getClass()).log(Priority.DEBUG,_exception);
        }
      }
      catch (Exception _exceptionLog) {
        /// nothing
      }
      throw new QueueException(_exception);
    } finally {
      try {

        // The producer is closed before the session goes back to the pool, so the pooled session
        // keeps no open producer.
        if(_messageProducer != null) _messageProducer.close();
        if(_session  != null) pool.returnObject(_session);
      } catch(Exception _exception) {
        queueManager.getLogger().log(Priority.ERROR,_exception);

      }
    }
  }



  private long setTimeToLive() {
    long _iTimeToLive =   queueParameter.getTimeToLive();
    if(_iTimeToLive == 0)  _iTimeToLive = Message.DEFAULT_TIME_TO_LIVE;
    return _iTimeToLive;
  }





  /**
   * A Long under TimeToLive in the context's Properties sub-context wins, in milliseconds.
   * Otherwise the queue parameter's value is used, with 0 mapped to Message.DEFAULT_TIME_TO_LIVE.
   * For example, Properties TimeToLive 60000 gives 60000 even when the queue is configured with 0.
   * A value of another type fails the cast, and the send becomes a QueueException.
   */
  private long setTimeToLive(Context _context) {
    Context _properties = (Context) _context.get("Properties");
    if(_properties != null) {
      Long _long = (Long) _properties.get("TimeToLive");
      if(_long != null)
        return _long.longValue();
    }
    long _iTimeToLive =  queueParameter.getTimeToLive();
    if(_iTimeToLive == 0)  _iTimeToLive = Message.DEFAULT_TIME_TO_LIVE;
    return _iTimeToLive;
  }


  /**
   * A Boolean IsPersistent in the Properties sub-context overrides the queue parameter; with no
   * Properties, or no such key, the queue's own setting decides. For example, IsPersistent false
   * on a persistent queue gives NON_PERSISTENT.
   */
  private int setDeliveryMode(Context _context) {
    boolean _isPersistent = false;
    Context _properties = (Context) _context.get("Properties");
    if(_properties != null) {
      Boolean _bPropertiesIsPersistent = (Boolean) _properties.get("IsPersistent");
      if(_bPropertiesIsPersistent != null) {
        _isPersistent = _bPropertiesIsPersistent.booleanValue();
      } else {
        _isPersistent = queueParameter.isPersistent();
      }
    } else {
      _isPersistent = queueParameter.isPersistent();
    }
    int _iDeliveryMode ;
    if(_isPersistent) {
      _iDeliveryMode =   DeliveryMode.PERSISTENT;
    } else {
      _iDeliveryMode = DeliveryMode.NON_PERSISTENT;
    }
    return _iDeliveryMode;
  }


  protected abstract void produce(MessageProducer _messageProducer, ObjectMessage _objectMessage,
                                  int _iDeliveryMode,int _priority, long _iTimeToLive) throws JMSException;
  protected abstract MessageProducer initializeMessageProducer(Session _queueSession, Context _context) throws JMSException;
  public int size() { return 0; }


  /**
   * A null selector browses every message on the destination.
   */
  public Collection browse() throws QueueException {
    return browse(null);
  }
  /**
   * Same retry scheme as select and sendMessage: one reconnect of all queues and one more attempt,
   * only when retries are enabled.
   */
  public Collection browse(String _queryString) throws QueueException {
    try{
      return browseQueue(_queryString);
    } catch(Exception _jmsException) {
      queueManager.getLogger().log(Priority.ERROR,_jmsException);
      boolean _bRetriesSend = queueParameter.isRetriesSend();
      if(_bRetriesSend) {
        try {
          queueManager.reconnectQueues();
          return this.browseQueue(_queryString);
        } catch(Exception _exception) {
          queueManager.getLogger().log(Priority.ERROR,_exception);
          throw new QueueException(_exception);
        }
      } else {
        throw new QueueException(_jmsException);
      }
    }
  }
  /**
   * browse
   *
   * @param queryString String
   * @return Collection
   * @throws QueueException QueueException
   */
  protected Collection browseQueue(String queryString) throws QueueException {
    Session _session = null;
    QueueBrowser _browser = null;
    try {
      _session = (Session) pool.borrowObject();
      _browser = this.initializeMessageBrowser(queryString, _session);
      Enumeration _enumeration = _browser.getEnumeration();
      Collection _messages = new ArrayList();
      while(_enumeration.hasMoreElements()) {
        Object _element = _enumeration.nextElement();
        _messages.add(_element);
      }
      return _messages;
    } catch(Exception e) {
      throw new QueueException(e);
    } finally {
      if (_browser != null) {
        try {
          _browser.close();
        }
        catch (Exception e2) {}
      }
      if (_session != null) {
        try {
          pool.returnObject(_session);
        }
        catch (Exception e2) {}
      }
    }
  }
  protected abstract QueueBrowser initializeMessageBrowser(String queryString, Session _session) throws JMSException;




}
