/*
 * Central registry of the configured queues and process invokers for one container server. After
 * setContainerServer, initialize reads the manager's configuration condition and size limits. It
 * then builds queues and invokers from the "Queue" and "Invoker" parameter sections, creating each
 * one reflectively from its configured type and storing it by name. Senders use sendMessage, which
 * enforces a size cap and warns as the cap gets close; readers use select, and message listeners
 * call notifyProcess to reach an invoker by name. reconnectQueues raises a volatile flag that
 * makes sendMessage and select wait until every queue has been reconnected.
 */
package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.errors.ErrorHandler;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.qm.config.ProcessInvokerParameter;
import ar.com.quavivo.common.qm.config.QueueParameter;
import ar.com.quavivo.common.util.CoreUtilities;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * QueueManager
 * 
 */
public final class QueueManager implements QmConstants {
	/**
	 * containerServer
	 */
	private ContainerServer containerServer = null;

	/**
	 * condition
	 */
	private Condition condition = null;

	/**
	 * configuration
	 */
	private Configuration configuration = null;

	/**
	 * logger
	 */
	private Logger logger = null;

	/**
	 * queueMap is a Map with key = queue's name, value = Queue
	 */
	private Map queueMap = new HashMap();

	/**
	 * processInvokerMap
	 */
	private Map processInvokerMap = new HashMap();

	/**
	 * dangerous levels
	 */
	private int maxQueueSize = 0;

	/**
	 * Percentage of maxQueueSize at which sendMessage starts warning. Initialization keeps it
	 * between 50 and 100; for example, a rate of 70 with a maximum of 20 warns from 14 queued
	 * messages (14/20 = 0.70).
	 */
	private int limitQueueSizeRate = 0;
	
	/*
	 * semaphore to disable queue use while reconnecting
	 */
	private volatile boolean reconnecting = false;

	/**
	 * setContainerServer
	 * @param containerServer
	 */
	public void setContainerServer(ContainerServer _containerServer) {
		this.containerServer = _containerServer;
	}

	/**
	 * initializeWithoutCreatingQueuesAndInvokers
	 * @throws ConfigurationException
	 */
	public void initializeWithoutCreatingQueuesAndInvokers()
	throws ConfigurationException {
		try {
			// setContainerServer must be called first, because the configuration and the logger
			// both come from the container server.
			if (containerServer == null) {
				throw new ConfigurationException("ContainerServer is null");
			}
			this.configuration = containerServer.getConfiguration();
			this.logger = containerServer.getLogger();

			Condition _containerCondition =
				this.configuration.createCondition(containerServer.getContainerPath());

			// The manager's condition is a child of the container's condition, found under the
			// path named by QueueManagerPath, which defaults to "QueueManager".
			this.condition =
				this.configuration.createCondition(
						_containerCondition,
						_containerCondition.returnValue(
								"@key=QueueManagerPath;value",
								"QueueManager"));
			// Defaults are at most 20 queued messages and a warning rate of 70 percent.
			this.maxQueueSize =
				this.condition.returnInt(
						"@key=MaxQueueSize;Value",
						20);
			this.limitQueueSizeRate =
				this.condition.returnInt(
						"@key=LimitQueueSizeRate;Value",
						70);
			// A rate outside 50..100 falls back to 70; for example, a configured 30 or 120 both
			// become 70.
			if (this.limitQueueSizeRate < 50 || this.limitQueueSizeRate > 100) {
				this.limitQueueSizeRate = 70;
			}

		} catch (Exception _exception) {
			// Any failure is logged and rethrown as a ConfigurationException that carries only the
			// message, so the original stack trace appears only in the log.
			this.logger.log(Priority.FATAL, _exception);
			throw new ConfigurationException(_exception.getMessage());
		}
	}

	/**
	 * initialize
	 * @throws ConfigurationException
	 */
	public void initialize() throws ConfigurationException {
		try {

			// Configuration must load first, because both creation steps read this.configuration
			// and this.condition.
			initializeWithoutCreatingQueuesAndInvokers();

			// create the queues
			createQueues();

			// create the process notifier
			createProcessInvokers();

		} catch (Exception _exception) {
			this.logger.log(Priority.FATAL, _exception);
			throw new ConfigurationException(_exception.getMessage());
		}
	}

	/**
	 * createQueues
	 * @throws ConfigurationException
	 */
	public void createQueues() throws ConfigurationException {
		try {
			// Queue parameters are the entries of the "Queue" section under the manager's
			// condition.
			Condition _condition =
				this.configuration.createCondition(this.condition, QUEUE);
			QueueParameter _queueParameter;
			Queue _queue;
			Iterator _iterator = _condition.getParameters().iterator();
			while (_iterator.hasNext()) {
				_queueParameter = (QueueParameter) _iterator.next();

				// create only the queues that belong to the current initialization phase
				// (server startup or after processes initialization)
				if(_queueParameter.isInitializeAfterProcessInitialization() == containerServer.haveProcessesBeenInitialized()){
					// Only parameters whose flag matches the current phase are built. For example,
					// a queue marked to initialize after process initialization is skipped at
					// startup and created only on a call made after processes have been
					// initialized. A later parameter with the same name replaces the earlier map
					// entry.
					_queue = createQueue(_queueParameter);
					this.queueMap.put(_queueParameter.getName(), _queue);
				}
			}
		} catch (Exception _exception) {
			this.logger.log(Priority.FATAL, _exception);
			throw new ConfigurationException(_exception.getMessage());
		}
	}

	/**
	 * createQueue
	 * 
	 * @param queueParameter
	 * @return
	 * @throws ConfigurationException
	 */
	protected Queue createQueue(QueueParameter _queueParameter)
	throws ConfigurationException {
		Queue _queue;
		try {

			// The type must name a Queue subclass with a public no-argument constructor. The
			// setters run before initialize because initialize checks them.
			_queue = (Queue) Class.forName(_queueParameter.getType()).newInstance();
			_queue.setQueueManager(this);
			_queue.setQueueParameter(_queueParameter);
			_queue.setCondition(this.condition);

			_queue.initialize();

			try{
				// A missing connection factory does not fail creation. The queue is still returned
				// and stored, unopened, and a periodic job is scheduled for the configured
				// process, with the queue name passed as its "QueueName" parameter.
				_queue.open();
			}
			catch(ConnectionFactoryNotFoundException _connectionFactoryNotFoundException){
				logger.log(Priority.ERROR, _connectionFactoryNotFoundException);

				// schedule a periodic job that retries initializing and opening the queue
				Map _parameters = new HashMap();
				_parameters.put("QueueName",_queueParameter.getName());

				GregorianCalendar _gregCalendar = new GregorianCalendar();
				_gregCalendar.setTime(new Date());
				// The first run is 120 seconds from now.
				_gregCalendar.add(GregorianCalendar.SECOND, 120);
				Date _nextRunDate = _gregCalendar.getTime();

				// These defaults apply when the InitializeAndOpenQueueProcessConfiguration
				// settings cannot be read; the period value is passed to scheduleProcess
				// unchanged.
				String _processName = "/CoreServer/InitializeAndOpenQueueProcess";
				String _jobName = "InitializationJob";
				int _period = 30000;
				try{
					// All three reads share one try block. If a later read fails, the values read
					// before it keep their configured settings and the rest keep their defaults.
					_processName =this.condition.returnValue("InitializeAndOpenQueueProcessConfiguration@key=ProcessName;value");
					_jobName = this.condition.returnValue("InitializeAndOpenQueueProcessConfiguration@key=JobName;value");
					_period = this.condition.returnInt("InitializeAndOpenQueueProcessConfiguration@key=Period;value");
				}
				catch(Exception e){
					if (logger.isLogging(Priority.FATAL)){
						logger.log(Priority.FATAL, this.getClass().getName() + ": There has been an exception while getting the configuration for InitializeAndOpenQueueProcessConfiguration ");
					}
					if (logger.isLogging(Priority.DEBUG)){
						logger.log(Priority.DEBUG, e);
					}
				}

				// The job name is the queue name followed by the job name, so each queue gets its
				// own job; for example, queue "Orders" with the default job name gives
				// "OrdersInitializationJob".
				CoreUtilities.scheduleProcess(_processName , _queueParameter.getName() + _jobName, _nextRunDate, _period, _parameters, getContainerServer());

			}

		} catch (Exception _exception) {
			// Any other failure from initialize or open is logged and rethrown, so createQueues
			// stops at the first bad queue; queues already stored stay in the map.
			this.logger.log(Priority.FATAL, _exception);
			throw new ConfigurationException(_exception.getMessage());
		}
		return _queue;
	}

	/**
	 * createProcessInvokers
	 * @throws ConfigurationException
	 */
	public void createProcessInvokers() throws ConfigurationException {
		try {
			// Invoker parameters come from the "Invoker" section and are filtered by phase the
			// same way as queues.
			Condition _condition =
				this.configuration.createCondition(this.condition, "Invoker");
			ProcessInvokerParameter _processInvokerParameter;
			ProcessInvoker _processInvoker;

			Iterator _iterator = _condition.getParameters().iterator();
			while (_iterator.hasNext()) {
				_processInvokerParameter = (ProcessInvokerParameter) _iterator.next();
				
				// create only the invokers that belong to the current initialization phase
				// (server startup or after processes initialization)
				if(_processInvokerParameter.isInitializeAfterProcessInitialization() == containerServer.haveProcessesBeenInitialized()){
					_processInvoker = createProcessInvoker(_processInvokerParameter);
					this.processInvokerMap.put(_processInvokerParameter.getName(), _processInvoker);
				}
			}
		} catch (Exception _exception) {
			this.logger.log(Priority.FATAL, _exception);
			throw new ConfigurationException(_exception.getMessage());
		}
	}

	/**
	 * createProcessInvoker
	 * @param _processInvokerParameter
	 * @throws ConfigurationException
	 */
	protected ProcessInvoker createProcessInvoker(ProcessInvokerParameter _processInvokerParameter)
	throws ConfigurationException {
		ProcessInvoker _processInvoker = null;
		try {
			// The type must name a ProcessInvoker subclass with a public no-argument constructor.
			// All three setters run before initialize, which checks the manager and the server.
			_processInvoker =
				(ProcessInvoker) Class.forName(
						_processInvokerParameter.getType()).newInstance();
			_processInvoker.setProcessInvokerParameter(_processInvokerParameter);
			_processInvoker.setQueueManager(this);
			_processInvoker.setContainerServer(this.containerServer);
			
			// Only a missing connection factory is tolerated: it is logged and the invoker is
			// still returned. Other exceptions are rethrown as a ConfigurationException without
			// logging here; createProcessInvokers logs them.
			try{
				_processInvoker.initialize();
			}
			catch(ConnectionFactoryNotFoundException _connectionFactoryNotFoundException){
				logger.log(Priority.ERROR, _connectionFactoryNotFoundException);
			}
		} 
		catch (Exception _exception) {
			throw new ConfigurationException(_exception.getMessage());
		}
		return _processInvoker;
	}

	/**
	 * getCondition
	 * @return
	 */
	public Condition getCondition() {
		return this.condition;
	}

	/**
	 * getLogger
	 * @return
	 */
	public Logger getLogger() {
		return this.logger;
	}

	/**
	 * sendMessage
	 * @param context
	 * @throws QueueException
	 */
	public void sendMessage(String _queueNameString, ProcessRequest _processRequest)
	throws QueueException {
		// Unknown names and full queues are rejected before anything is sent; with maxQueueSize
		// 20, a queue already holding 20 messages counts as full.
		Queue _queue = (Queue) this.queueMap.get(_queueNameString);
		if (_queue == null) {
			throw new QueueException(
					"Queue: " + _queueNameString + " is null");
		}
		if (_queue.size() >= this.maxQueueSize) {
			throw new QueueException(
					"Queue: " + _queueNameString + " is full");
		}
		// Debemos Chequear el Dangerous Level
		if (((double) _queue.size()) / this.maxQueueSize >= this.limitQueueSizeRate / 100.0) {
			if (this.logger.isLogging(Priority.INFO)) {
				this.logger.log(
						Priority.INFO,
						"Queue Size Dangerous Level - QueueSize: " + _queue.size());
			}

			// A missing error handler or a missing ErrorPriority setting silently skips the
			// report, so the warning never blocks the send.
			ErrorHandler _errorHandler = null;
			try{
				_errorHandler = ErrorHandler.getInstance();
			}
			catch(Exception _exception){
			}
			if (_errorHandler != null) {
				try{
					String _errorPriority = this.condition.returnValue("@key=ErrorPriority;value");
					_errorHandler.handleError(_errorPriority, "Queue Size Dangerous Level - QueueSize: " + _queue.size());
				}
				catch(Exception _exception){
				}
			}
		}
		
		// if queue is reconnecting then wait until it is finished
		while(this.reconnecting){
			// Polls the volatile flag every 50 ms with no upper bound; interruptions are ignored
			// and polling continues.
			try{
				Thread.sleep(50);
			}
			catch(Exception _exception){
			}
		}
		_queue.sendMessage(_processRequest);
	}

	/**
	 * sendMessage
	 * @param queueName
	 * @param context
	 * @param invoker
	 * @throws QueueException
	 */
	public void sendMessage(
			String _queueNameString,
			ProcessRequest _processRequest,
			String _invokerString)
	throws QueueException {
		// Stamps the invoker name onto the request before taking the normal send path, so the same
		// lookup and size checks apply.
		QueueUtilities.setInvoker(_processRequest, _invokerString);
		this.sendMessage(_queueNameString, _processRequest);
	}

	/**
	 * close
	 */
	public void close() {
		// Queues are closed before the map is cleared. Afterwards the queue map is null, so this
		// manager cannot be used again.
		closeQueues();
		this.containerServer = null;
		this.condition = null;
		this.queueMap.clear();
		this.queueMap = null;
	}

	/**
	 * closeQueues
	 */
	protected void closeQueues() {
		Iterator _iterator = this.queueMap.values().iterator();
		Queue _queue;
		while (_iterator.hasNext()) {
			_queue = (Queue) _iterator.next();
			try {
				// An error closing one queue is ignored so the remaining queues still get closed.
				_queue.close();
			} catch (Exception _exception) {
			}
		}
	}

	/**
	 * notifyProcess
	 * @param processInvoker
	 * @param _message
	 * @throws QueueException
	 */
	public void notifyProcess(
			String _processInvokerString,
			Object _object)
	throws QueueException {
		// Called by the message-driven bean with the invoker name taken from the message. An
		// unknown name throws a QueueException, while the base ProcessInvoker.notifyProcess logs
		// its own failures and does not pass them back.
		ProcessInvoker _processInvoker =
			(ProcessInvoker) this.processInvokerMap.get(_processInvokerString);
		if (_processInvoker == null) {
			throw new QueueException(
					"processInvoker not found: " + _processInvokerString);
		}
		_processInvoker.notifyProcess(_object);
	}

	/**
	 * select
	 * @param queueName
	 * @param query
	 * @return
	 * @throws QueueException
	 */
	public ProcessRequest select(String _queueNameString, String _queryString)
	throws QueueException {
		// The queue is looked up before the reconnect wait, whereas the one-argument select waits
		// first and looks up afterwards.
		Queue _queue = (Queue) this.queueMap.get(_queueNameString);
		if (_queue == null) {
			throw new QueueException(
					"queue not found: " + _queueNameString);
		}
		
		while(this.reconnecting){
			try{
				Thread.sleep(50);
			}
			catch(Exception _exception){
			}
		}

		// Queue subclasses without selection support throw QueueException from the base select.
		return _queue.select(_queryString);
	}

	/**
	 * select
	 * @param queueName
	 * @param query
	 * @param timeout
	 * @return
	 * @throws QueueException
	 */
	public ProcessRequest select(
			String _queueNameString,
			String _queryString,
			int _iTimeout)
	throws QueueException {
		Queue _queue = (Queue) this.queueMap.get(_queueNameString);
		if (_queue == null) {
			throw new QueueException(
					"queue not found: " + _queueNameString);
		}
		while(this.reconnecting){
			try{
				Thread.sleep(50);
			}
			catch(Exception _exception){
			}
		}
		return _queue.select(_queryString, _iTimeout);
	}

	/**
	 * getQueue
	 * @param queueName
	 * @return
	 * @throws QueueException
	 */
	public Queue getQueue(
			String _queueName)
	throws QueueException {
		// Returns null for an unknown name instead of throwing.
		return (Queue) this.queueMap.get(_queueName);
	}

	/**
	 * getProcessInvoker
	 * @param processInvokerName
	 * @return
	 * @throws QueueException
	 */
	public ProcessInvoker getProcessInvoker(
			String _processInvokerName)
	throws QueueException {
		// Returns null for an unknown name instead of throwing.
		return (ProcessInvoker) this.processInvokerMap.get(_processInvokerName);
	}

	/**
	 * select
	 * @param _queueNameString
	 * @return
	 * @throws QueueException
	 */
	public ProcessRequest select(String _queueNameString) throws QueueException {

		// Waits out any reconnect in progress before looking up the queue.
		while(this.reconnecting){
			try{
				Thread.sleep(50);
			}
			catch(Exception _exception){
			}
		}

		Queue _queue = (Queue) this.queueMap.get(_queueNameString);
		return _queue.select();
	}

	/**
	 * getContainerServer
	 * @return
	 */
	public ContainerServer getContainerServer() {
		return this.containerServer;
	}

	/**
	 * @return Returns the processInvokerMap.
	 */
	public Map getProcessInvokerMap() {
		// Returns the live map, not a copy, so callers see and can change the registered invokers.
		return processInvokerMap;
	}

	/**
	 * Reconnect all the Queues
	 */
	public synchronized void reconnectQueues(){
		
		// use semaphore to disable queue use
		this.reconnecting = true;

		Map.Entry _entry;
		Queue _queue;
		// synchronized stops two reconnect runs from overlapping, while senders and selectors are
		// held back only by the flag, not by the lock. Queues reconnect one at a time, and a
		// failure is logged and skipped so the rest still reconnect before the flag is cleared.
		for(Iterator iter = queueMap.entrySet().iterator();iter.hasNext();){
			_entry = (Map.Entry)iter.next();
			_queue = (Queue)_entry.getValue();
			try{
				_queue.reconnect();
			}
			catch(Exception e){
				// Reads the name through the queue's protected queueParameter field, which is
				// reachable because both classes are in the same package.
				logger.log(Priority.ERROR, "Exception reconnecting queue " + _queue.queueParameter.getName() + ": " + e.getClass() + ":" + e.getMessage());
			}
		}
		
		// enable queue use
		this.reconnecting = false;
	}

}
