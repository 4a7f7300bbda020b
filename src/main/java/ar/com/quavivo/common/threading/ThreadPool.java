package ar.com.quavivo.common.threading;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.core.PoolableObject;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.core.ResourceServer;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

import java.util.Date;
import java.util.Stack;

/**
 * Implementation of a threadpool to be accessed by
 * processes when launched by worker threads.
 */
public class ThreadPool implements PoolableObject
{
	//The stack of available worker threads
	private Stack pool = new Stack();
	//Whether or not this ThreadPool is active 
	private boolean active = false;
	//Whether to create Threads as daemon or not. 
	private boolean daemon = true;

	// Time to wait between locks on the idle object
	private long reapTime = 1000;

	//Name used to identify threads inside a pool
	protected static final String POOLED_WORKER = "PooledWorker-";
	//Name used to identify extra threads not in a pool 
	protected static final String TEMP_WORKER = "TempWorker-";

	//Reference to the server that manages this pool
	//this is neccesary due to the ThreadPool can have
	//sub-objects that will be accesed by process workers,
	//and this way the server can be allowed to get them...
	private ResourceServer resourceServer = null;
	//The Configuration data
	private Condition condition = null;
	//Initial, minimum and maximum size for the threadpool
	private int initPoolSize;
	private int minPoolSize;
	private int maxPoolSize;
	//Maximum number of worker threads (pooled + temporary) that may exist at the same time
	private int threadsCreatedLimit;
	//Timeout for a Thread that is temporarly not in use (and whose name begins with TEMP_WORKER)
	private int threadIdleTimeout;
	//Sleep ammount in miliseconds before throwing a ThreadCreationLimitExceededException
	//when the thread limit has been reached.
	private int limitExceededSleep;
	//Number of pooled worker threads currently alive
	private int pooledWorkersCreationCounter;
	//Number of temporary worker threads currently alive
	private int tempWorkersCreationCounter;
	//Number of times the limit of maximum threads (threadsCreatedLimit) has been exceeded...
	private int exceededHitsCounter;

	//To show messages if something goes wrong...
	protected Logger logger = null;

	/**
	 * Creates a thread pool. Creation parameters are read from the
	 * configuration in initialize().
	 */
	public ThreadPool()
	{
		super();
	}

	/**
	 * Sets the maximum allowable size of this Pool.  If MinimumSize > MaximumSize this
	 * can cause unexpected results.
	 *
	 * @param maxsize New Maximum Size
	 */
	public void setMaximumSize(int maxsize)
	{
		maxPoolSize = maxsize;
	}

	/**
	 * Returns current maximum size of this Pool.
	 * @return maximum Size of this Pool.
	 */
	public int getMaximumSize()
	{
		return maxPoolSize;
	}

	/**
	 * Turns this Threadpool on or off.<br>
	 * Turning this on when it is already on has no effect.<br>
	 * When a Threadpool is deactivated, all the threads in the pool are
	 * signaled to die.<br>
	 * Reactivating the threadpool will not automatically call initWorkers,
	 * all threads will remain inactive until they are requested.
	 *
	 *@param boolean - active whether or not this ThreadPool is active.
	 */
	public synchronized void setActive(boolean active)
	{
		this.active = active;
		if (!this.active)
		{
			//Loop through all Worker threads and notify 'm to die...
			logger.log(Priority.WARNING, getPoolStats(new StringBuffer("Thread pool INACTIVE. Signaling every thread to die.")).toString());
			while(pool.size() > 0)
			{
				((Worker)pool.pop()).die();
				pooledWorkersCreationCounter--;
			}
		}
	}

	/**
	 * Returns true if this Pool is accepting new work.
	 * @return true if active, false if not
	 */
	public boolean isActive()
	{
		return active;
	}

	/**
	 * If called, all threads created after this call will be
	 * setup as daemon, or non-daemon threads.
	 * Any prior threads remain the same.
	 */
	public void setDaemonThreads(boolean value)
	{
		daemon = value;
	}

	/**
	 * Returns true if this pool creates all threads as daemon
	 * @return true if daemon
	 */
	public boolean getDaemonThreads()
	{
		return daemon;
	}

	/**
	 * Runs the given process on the next free Worker of the thread pool.
	 * If there are no Workers available, a temporary Worker is created,
	 * unless the thread limit has been reached; in that case, after sleeping
	 * limitExceededSleep milliseconds, a ThreadCreationLimitExceededException is thrown.
	 * The Worker returns itself to the pool when the process ends.
	 *
	 *@param _processNameString - The Name of the Process that should be run in the context of
	 *                      the Worker
	 *@param _processRequest - ProcessRequest to be processed
	 */
	public synchronized void run(String _processNameString, ProcessRequest _processRequest)
	    throws ThreadCreationLimitExceededException, ProcessException
	{
		if (!active)
		{
			throw new ProcessException("Thread pool is not active.");
		}
		// Only idle workers sit on the stack; an empty stack means every pooled worker is busy, so
		// a temporary worker must be created or the request refused.
		if (pool.size() == 0)
		{
			//If there are no available queues in the pool, 
			//it is tried to create a new Thread dinamically
			if (tempWorkersCreationCounter + pooledWorkersCreationCounter >= threadsCreatedLimit)
			{
				//The limit of running threads has been reached...
				//Sleep and exit throwing an exception.
				try
				{
					// The wait releases the pool's monitor, so other callers of run and workers
					// returning themselves through returnWorker are not blocked meanwhile.
					wait(limitExceededSleep);
				}
				catch(InterruptedException ie)
				{
				}
				exceededHitsCounter++;
				StringBuffer _exceptionInfo = new StringBuffer();
				_exceptionInfo.append("Cannot create more than ");
				_exceptionInfo.append(threadsCreatedLimit);
				_exceptionInfo.append(" threads.");
				throw new ThreadCreationLimitExceededException(getPoolStats(_exceptionInfo).toString());
			}
			// The constructor starts the thread before work is assigned; the new thread waits in
			// its loop until the run call below sets processName.
			Worker _worker = new Worker(new StringBuffer().append(TEMP_WORKER).append(++tempWorkersCreationCounter).toString(), false);
			_worker.run(_processNameString, _processRequest);
			// Unlike the pooled branch, this log is not guarded by isLogging, so creating a
			// temporary worker always builds the stats string.
			logger.log(Priority.WARNING, logActivationInfo(_worker, _processNameString));
		}
		else
		{
			//Get the next queue  off the stack and signal it to do stuff
			Worker _worker = (Worker)pool.pop();
			if (logger.isLogging(Priority.INFO))
			{
			logger.log(Priority.INFO, logActivationInfo(_worker, _processNameString));
			}
			_worker.run(_processNameString, _processRequest);
		}
	}

	/* Builds a string containing information about a thread run. */
	private String logActivationInfo(Worker _worker, String _processNameString)
	{
		StringBuffer _info = new StringBuffer();
		_info.append("Thread ").append(_worker).append(" activated. Assigned Process: ").append(_processNameString);
		return getPoolStats(_info).toString();
	}

	/**
	 * Called by a Worker when its process has ended, in order to return
	 * the worker to the thread pool. If the pool is full, the Worker
	 * is signaled to die.
	 *
	 *@param _worker - The Worker to be returned. 
	 */
	private synchronized void returnWorker(Worker _worker)
	{
		StringBuffer _info = new StringBuffer("Returning thread: ");
		//If the worker was temporary (thread name has "tempWorker")
		//and it is possible to return it to the pool
		//then a new name is given and a pooled thread is created from it
		//so it can be recycled.
		if (active && pool.size() < maxPoolSize)
		{
			String _previousName = _worker.getName();
			if (!_worker.isPooled())
			{
				// Moving the worker from one counter to the other keeps the sum unchanged, so the
				// limit check in run still sees the same number of live threads.
				_worker.setPooled(true);
				_worker.setName(new StringBuffer().append(POOLED_WORKER).append(++pooledWorkersCreationCounter).toString());
				tempWorkersCreationCounter--;
				_info.append(_previousName).append(" was recycled.").append("Current name is: ").append(_worker);
			}
			else
			{
				_info.append(_previousName).append(" is back into the pool.");
			}
			pool.push(_worker);
			if (logger.isLogging(Priority.INFO))
			{
			logger.log(Priority.INFO, getPoolStats(_info).toString());
			}
		}
		else
		{
			//The Thread pool is full or inactive, so decrease the matching
			//counter, and signal this Thread to die...
			if (_worker.isPooled())
			{
				pooledWorkersCreationCounter--;
			}
			else
			{
				tempWorkersCreationCounter--;
			}
			_info.append(_worker).append(" could not be recycled. Thread pool is full.");
			if (logger.isLogging(Priority.INFO))
			{
				logger.log(Priority.INFO, getPoolStats(_info).toString());
			}
			// die only clears the running flag and wakes the thread; the thread then leaves its
			// wait loop and the outer loop, ending run().
			_worker.die();
		}
	}

	/** Destroys a Worker and, if pooled, removes it from the pool.
	 *@param _worker - The Worker to be destroyed.
	 */
	private synchronized void destroyWorker(Worker _worker)
	{
		StringBuffer _info = new StringBuffer("Thread ").append(_worker);
		// The counters are decreased here independently of returnWorker; calling both for the same
		// worker would count it twice.
		_worker.die();
		if (_worker.isPooled())
		{
			pool.remove(_worker);
			pooledWorkersCreationCounter--;
			_info.append(" removed from pool and signaled to die.");
			if (logger.isLogging(Priority.INFO))
			{
			logger.log(Priority.INFO, getPoolStats(_info).toString());
			}
		}
		else
		{
			tempWorkersCreationCounter--;
			_info.append(" signaled to die.");
			if (logger.isLogging(Priority.INFO))
			{
			logger.log(Priority.INFO, getPoolStats(_info).toString());
			}
		}
	}

	/** Creates the amount of worker threads that should initially exist in the pool.
	 *  This amount is configured in the ServerConfiguration file @see: initPoolSize
	 */
	private synchronized void initWorkers()
	{
		// Each initial worker is started and pushed idle; initPoolSize above threadsCreatedLimit
		// would leave no room for temporary workers.
		for (int _iIndex = 0; _iIndex < initPoolSize; _iIndex++)
		{
			//The Thread is created as Pooled...
			pool.push(new Worker(new StringBuffer().append(POOLED_WORKER).append(++pooledWorkersCreationCounter).toString(), true));
		}
		StringBuffer _info = new StringBuffer("ThreadPool successfully initialized.");
		if (logger.isLogging(Priority.INFO))
		{
			logger.log(Priority.INFO, getPoolStats(_info).toString());
		}
	}

	/** Used for the creation of messages with thread pool statistics.
	 * @param _statusBuffer - StringBuffer to be appended.
	 */
	protected StringBuffer getPoolStats(StringBuffer _statusBuffer)
	{
		_statusBuffer.append(" ThreadPool Stats: [");
		_statusBuffer.append("pool size=");
		_statusBuffer.append(pool.size());
		_statusBuffer.append("; ");
		_statusBuffer.append("created + pooled=");
		_statusBuffer.append(pooledWorkersCreationCounter);
		_statusBuffer.append("; ");
		_statusBuffer.append("temporary (not pooled)=");
		_statusBuffer.append(tempWorkersCreationCounter);
		_statusBuffer.append("; ");
		_statusBuffer.append("exceeded hits=");
		_statusBuffer.append(exceededHitsCounter);
		_statusBuffer.append("]");
		return _statusBuffer;
	}

	/**
	 * Inner class so each worker can read active, daemon, reapTime, the logger and resourceServer
	 * of its pool, and hand itself back through returnWorker.
	 */
	class Worker extends Thread
	{
		boolean running = true;
		String processName = null;
		ar.com.quavivo.common.core.Process work = null;
		ProcessRequest processRequest = null;
		// Pooled attribute. A worker is created initially by the pool (pooled = true)
		// or is created temporarily because there was no free worker
		// in the pool (pooled = false).
		boolean pooled;

		Worker(String _name, boolean _isPooled)
		{
			setPooled(_isPooled);
			setName(_name);
			// Reads the pool's daemon flag at construction time, so later setDaemonThreads calls
			// affect only workers created afterwards.
			setDaemon(daemon);
			// Starting in the constructor means the thread may already be waiting before the
			// caller assigns work; run(String, ProcessRequest) wakes it with notifyAll.
			start();
		}

		public synchronized void die()
		{
			running = false;
			notify();
		}

		/**
		 * poolId is ignored; this overload runs the process with no request, which makes the
		 * thread call startProcess() without arguments.
		 */
		public synchronized void run(String _processName, int poolId)
		    throws ProcessException
		{
			run(_processName, null);
		}

		public synchronized void run(String _processName, ProcessRequest _processRequest)
		    throws ProcessException
		{
			// A non-null processName means a previous assignment has not yet finished, because it
			// is cleared only after the process ends.
			if (processName != null)
				throw new ProcessException("Worker already has work to do.");
			processRequest = _processRequest;
			processName = _processName;
			// Wakes the thread waiting in run(); the timed wait in run also rechecks this state
			// every reapTime milliseconds.
			notifyAll();
		}

		public void run()
		{
			try
			{
				// active is checked only here, so deactivating the pool stops a busy worker only
				// after its current process finishes.
				while (active && running)
				{
					long timeNow = System.currentTimeMillis();
					synchronized(this)
					{
						// Wait until there is work to perform or the worker is told to die
						while (running && (processName == null))
						{
							try
							{
								// The timed wait lets the outer loop recheck the pool's active
								// flag at least every reapTime milliseconds even without a notify.
								wait(reapTime);
							}
							catch (InterruptedException ignore)
							{
							}
						}
					}

					//If there is any value for processName,
					//find the process and execute it.
					if (processName != null)
					{
						ar.com.quavivo.common.core.Process _process = null;
						try
						{
							// Exceptions from finding or running the process are logged and
							// swallowed, so the worker still clears its job and returns itself to
							// the pool.
							_process = resourceServer.findProcess(processName);
							long _startStamp = new Date().getTime();
							StringBuffer _info = new StringBuffer();
							_info.append("Process: ").append(processName).append(" - [START=").append(_startStamp).append("]");
							if (logger.isLogging(Priority.INFO))
							{
								logger.log(Priority.INFO, _info.toString());
							}
							if (processRequest != null)
							{
								_process.startProcess(processRequest);
							}
							else
							{
								_process.startProcess();
							}
							long _endStamp = new Date().getTime();
							_info.append(" - [END=").append(_endStamp).append("(").append(_endStamp-_startStamp).append(")").append("]");
							if (logger.isLogging(Priority.INFO))
							{
								logger.log(Priority.INFO, _info.toString());
							}
						}
						catch (Exception _exception)
						{
							logger.log(Priority.FATAL, _exception);
						}
						finally
						{
							// The process is given back whether or not startProcess succeeds.
							if (_process != null)
							{
								try
								{
									resourceServer.returnProcess(processName, _process);
								}
								catch (Exception _exception)
								{
									logger.log(Priority.FATAL, _exception);
								}
							}
						}
						// Both fields must be cleared before returnWorker, which may push this
						// worker onto the stack for another caller to assign new work.
						processName = null;
						processRequest = null;
						returnWorker(this);
					}
				}
			}
			catch (Exception _exception)
			{
				logger.log(Priority.FATAL, _exception);
			}
			logger.log(Priority.FATAL, new StringBuffer().append("Thread Die: ").append(getName()).toString());
		}

		/**
		 * @return Returns the pooled.
		 */
		public boolean isPooled()
		{
			return pooled;
		}

		/**
		 * @param pooled The pooled to set.
		 */
		public void setPooled(boolean pooled)
		{
			this.pooled = pooled;
		}
	}

	/** (non-Javadoc).
	 * @see ar.com.quavivo.common.core.PoolableObject#activate()
	 */
	public void activate()
	    throws ProcessException
	{}

	/** (non-Javadoc).
	 * @see ar.com.quavivo.common.core.PoolableObject#destroy()
	 */
	public void destroy()
	    throws ProcessException
	{}

	/** (non-Javadoc).
	 * @see ar.com.quavivo.common.core.PoolableObject#initialize()
	 */
	public void initialize()
	    throws ProcessException
	{
		Configuration _configuration = resourceServer.getConfiguration();
		//Create the condition which configuration should be used by this ThreadPool
		condition = _configuration.createCondition(resourceServer.getResourceCondition(), "ThreadPool");
		// The logger is assigned only here; calling setActive(false) or run before initialize
		// would use a null logger.
		logger = resourceServer.getLogger();
		try
		{
			//Initial, minimum and maximum size for the threadpool
			initPoolSize = condition.returnInt("@key=InitPoolSize;value",5);
			minPoolSize = condition.returnInt("@key=MinPoolSize;value",5);
			maxPoolSize = condition.returnInt("@key=MaxPoolSize;value",8);
			threadsCreatedLimit = condition.returnInt("@key=ThreadsCreatedLimit;value",10);
			threadIdleTimeout = condition.returnInt("@key=ThreadIdleTimeOut;value",60000);
			limitExceededSleep = condition.returnInt("@key=LimitExceededSleep;value", 300);
			reapTime = condition.returnInt("@key=ReapTime;value", 5000);
			logger.log(Priority.INFO, new StringBuffer().append("Thread pool configured: [")
				                            .append("initial pool size=").append(initPoolSize)
			                                .append(", min pool size=").append(minPoolSize)
			                                .append(", max pool size=").append(maxPoolSize)
				                            .append(", worker threads limit=").append(threadsCreatedLimit)
			                                .append(", thread idle timeout=").append(threadIdleTimeout)
				                            .toString());
			//Activate the pool...
			setActive(true);
			//Initialize Worker Threads...
			initWorkers();
		}
		catch (Exception _exception)
		{
			// Configuration errors are only logged, so the pool may stay inactive with no workers
			// and initialize still returns normally.
			logger.log(Priority.FATAL, _exception);
		}
	}

	/** (non-Javadoc).
	 * @see ar.com.quavivo.common.core.PoolableObject#passivate()
	 */
	public void passivate()
	    throws ProcessException
	{}

	/** (non-Javadoc).
	 * @see ar.com.quavivo.common.core.PoolableObject#postInitialize()
	 */
	public void postInitialize()
	{}

	/**
	 * @param _resourceServer The resourceServer to set.
	 */
	public void setResourceServer(ResourceServer _resourceServer)
	{
		this.resourceServer = _resourceServer;
	}

	/**
	 * @return Returns the initPoolSize.
	 */
	public int getInitPoolSize()
	{
		return initPoolSize;
	}

	/**
	 * @return Returns the maxPoolSize.
	 */
	public int getMaxPoolSize()
	{
		return maxPoolSize;
	}

	/**
	 * @return Returns the minPoolSize.
	 */
	public int getMinPoolSize()
	{
		return minPoolSize;
	}

	/**
	 * @return Returns the threadIdleTimeout.
	 */
	public int getThreadIdleTimeout()
	{
		return threadIdleTimeout;
	}

	/**
	 * @return Returns the threadsCreatedLimit.
	 */
	public int getThreadsCreatedLimit()
	{
		return threadsCreatedLimit;
	}
}
