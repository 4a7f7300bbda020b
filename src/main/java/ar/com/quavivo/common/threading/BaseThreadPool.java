package ar.com.quavivo.common.threading;

import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

import java.util.Stack;

/**
 * BaseThreadPool es una implementacion del patron object pool, donde cada
 * pooled object es una hebra de ejecucion.<br>
 * Cada vez que se aplica el metodo run, se toma una hebra del pool (o se crea
 * una temporaria) y se le asigna el trabajo. Una vez que la hebra
 * finaliza, el worker pool lo regresa al objeto pool. <br>
 * Esta clase es util en casos donde la lógica de ejecucion es muy liviana, pero
 * que es necesario mantener un gran numero de hebras.
 */

public class BaseThreadPool {
	// prefijo usado para las hebras dentro del pool
	protected String pooledThreadName;
	/**
	 * Holds only idle pooled workers; a worker is popped while busy and pushed back by
	 * returnWorker.
	 */
	private Stack pool = new Stack();
	protected Logger logger = null;
	private boolean active = false;
	private boolean daemon = true;
	// constante usada para indicar si una hebra es del pool
	protected final static String POOLED_WORKER = "PooledWorker-";
	// constante usada para indicar el hebras no mas del pool
	protected final static String TEMP_PREFIX = "Temp_";
	/**
	 * Longest single wait, in ms, of an idle worker before it rechecks its flags; 1000 until set
	 * otherwise.
	 */
	protected long reapTime = 1000;
	
	// numero Inicial de hebras en pool
	protected int initPoolSize;
	// numero Min de hebras en pool
	protected int minPoolSize;
	// numero Max de hebras en pool
	protected int maxPoolSize;
	// numero max de hebras creadas
	protected int threadsCreatedLimit;
	// numero de tiempo a ocioso antes de finalizar las hebras
	protected int threadIdleTimeout;
	// tiempo (ms) de espera cuando se alcanza el limite de hebras creadas
	protected int limitExceededSleep;
	
	
	/**
	 * Total de hebras creadas que mantiene una referencia
	 */
	private int pooledWorkersCreationCounter;
	private int tempWorkersCreationCounter;
	private int exceededHitsCounter;

	/**
	 * Establece el numero max de workers
	 */
	public void setMaximumSize(int n) {
		maxPoolSize = n;
	}

	/**
	 * Devuelve el maximo de paralelismo de workers
	 */
	public int getMaximumSize() {
		return maxPoolSize;
	}

	/**
	 * Activa o desactiva el pool. Al desactivarlo se indica a cada hebra
	 * del pool que finalice.
	 */
	public synchronized void setActive(boolean active) {
		// Workers read this flag in their loop, so clearing it also stops busy workers after their
		// current job.
		this.active = active;
		if(!this.active) {
			logger.log(Priority.WARNING, getPoolStats(new StringBuffer("Thread pool INACTIVE. Signaling every thread to die.")).toString());			
			// Only idle workers get a direct signal; busy ones notice the inactive flag once their
			// job finishes.
			while(pool.size() > 0) {
				((Worker) pool.pop()).die();
				pooledWorkersCreationCounter--;
			}
		}
	}
	
	/**
	 * Le informa al estado del pool
	 */
	public boolean isActive() {
		return active;
	}
	
	/**
	 * Setea el daemon flag para hebras creadas
	 */
	public void setDaemonThreads(boolean daemon) {
		this.daemon = daemon;
	}
	
	/**
	 * Devuelve el estado de las hebras daemon flag
	 */
	public boolean getDaemonThreads() {
		return daemon;
	}

	/**
	 * Asigna para realizar el trabajo en una hebra nueva del
	 * pool de hebras que esta ocioso
	 */
	public synchronized void run(WorkerContent workerContent) throws ThreadCreationLimitExceededException, WorkerContentException {
		Worker w;
		if(!active)
			throw new WorkerContentException("Thread pool is not active.");
		// With no idle worker, a temporary thread is started, as long as pooled plus temporary
		// stays under threadsCreatedLimit.
		if(pool.size() == 0) {
			//pool vacio - crea hebras temporarias
			if(tempWorkersCreationCounter + pooledWorkersCreationCounter >= threadsCreatedLimit) {
				try {
					// The wait releases the pool lock, so other run calls and returning workers go on
					// meanwhile.
					wait(limitExceededSleep);
				} catch(InterruptedException e) {
					// ignore
				}
				exceededHitsCounter++;
				StringBuffer exceptionInfo = new StringBuffer();
				exceptionInfo.append("Cannot create more than ").append(threadsCreatedLimit).append(" threads.");
				throw new ThreadCreationLimitExceededException(getPoolStats(exceptionInfo).toString());
			}
			// Named with the temporary prefix plus a running count, e.g. "Temp_PooledWorker-3";
			// returnWorker may rename it later.
			w = new Worker(
					new StringBuffer().append(TEMP_PREFIX).append(pooledThreadName).append(++tempWorkersCreationCounter).toString(), 
					false);
			w.run(workerContent);
			logger.log(Priority.WARNING, logActivationInfo(w, workerContent));
		} else {
			w = (Worker) pool.pop();
			if(logger.isLogging(Priority.INFO)) {
				logger.log(Priority.INFO, logActivationInfo(w, workerContent));
			}
			w.run(workerContent);
		}
	}

	private String logActivationInfo(Worker w, WorkerContent workerContent) {
		StringBuffer info = new StringBuffer();
		info.append("Thread ").append(w).append(" activated. ")
			.append(workerContent.getContentIdentificationString()).append(" ");
		return getPoolStats(info).toString();
	}
	
	class Worker extends Thread {
		boolean running = true;
		Process work = null;
		WorkerContent workerContent = null;
		boolean pooled;	

		/**
		 * The thread starts here, so the daemon flag is the one set when the worker is created.
		 */
		Worker(String name, boolean pooled) {
			super();
			setPooled(pooled);
			setName(name);
			setDaemon(daemon);
			start();
		}

		/**
		 * tell the thread to finish execution fast
		 */
		public synchronized void die() {
			running = false;
			notify();
		}

		/**
		 * Asigna el trabajo a la hebra y la despierta.
		 */
		public synchronized void run(WorkerContent workerContent) throws WorkerContentException {
			// Only one job at a time is allowed; a second call made before the worker clears its
			// slot throws.
			if(this.workerContent != null) {
				throw new WorkerContentException("Worker already has work to do.");
			}
			this.workerContent = workerContent;
			notifyAll();
		}

		/**
		 * Espera trabajo, lo ejecuta y regresa la hebra al pool.
		 */
		public void run()  {
			try {
				// The loop ends on pool deactivation or on die(); while the wait runs, only die()
				// wakes it early.
				while(active && running) {
					long timeStamp= System.currentTimeMillis();
					
					synchronized (this) {
						while (running && workerContent == null) {
							// espera trabajo
							try {
								wait(reapTime);
							} catch (InterruptedException e) {
								// ignore and Check cancel flag
							}
						}
					}
					
					if (workerContent != null) {
						workerContent.work();
						// this'll be pool again
						workerContent = null;
						returnWorker(this);
					}
				}
			}
			catch (Exception e) {
				// Gives the job first say on its own failure; the pool logs the exception only if
				// the job does not handle it.
				if (!workerContent.handleExceptionBeforeWorkerDeath(e)) {
					logger.log(Priority.ERROR, e);
				}
				// The worker is dropped and its counter lowered, so a failed job costs the pool
				// one thread.
				destroyWorker(this);
			}
			logger.log(Priority.INFO, new StringBuffer().append("Worker thread died: ").append(getName()).toString());
		}

		/**
		 * Returns true if it is a pooled thread, or false if it is a temporary thread 
		 */
		public boolean isPooled() {
			return pooled;
		}

		/**
		 * Marks the thread as pooled or temporary.
		 */
		public void setPooled(boolean pooled) {
			this.pooled = pooled;
		}
	}

	/**
	 * REturns a worker to pool.<br> If it is an exceeding thread, then its return to pool and converted
	 * into a pooled thread. If there is no space available in pool, or the pool is inactive, the thread dies.
	 */
	private synchronized void returnWorker(Worker w) {
		StringBuffer info = new StringBuffer("Returning thread: ");
		if(active && pool.size() < maxPoolSize) {
			String previousName = w.getName();
			if(!w.isPooled()) {
				w.setPooled(true);
				w.setName(
						new StringBuffer().append(pooledThreadName).append(++pooledWorkersCreationCounter).toString());
				// Together with the increment above, the total thread count stays the same as the
				// worker changes kind.
				tempWorkersCreationCounter--;
				info.append(previousName).append(" was recycled.").append("Current name is: ").append(w);
			} else {
				info.append(previousName).append(" is back into the pool.");
			}
			pool.push(w);
			if(logger.isLogging(Priority.INFO)) {
				logger.log(Priority.INFO, getPoolStats(info).toString());
			}
		} else {
			if(w.isPooled()) {
				// Each counter goes down by one so the thread limit in run() frees a slot.
				pooledWorkersCreationCounter--;
			} else {
				tempWorkersCreationCounter--;
			}
			info.append(w).append(" could not be recycled. Thread pool is full.");
			if(logger.isLogging(Priority.INFO)) {
				logger.log(Priority.INFO, getPoolStats(info).toString());
			}
			w.die();
		}
	}

	/**
	 * Removes the thread from pool if it is a pooled thread and dies.
	 */
	private synchronized void destroyWorker(Worker w) {
		StringBuffer info = new StringBuffer("Thread ").append(w);
		w.die();
		if(w.isPooled()) {
			// Remove is a no-op unless the worker is currently idle in the stack.
			pool.remove(w);
			pooledWorkersCreationCounter--;
			info.append(" removed from pool and signaled to die.");
			if(logger.isLogging(Priority.INFO)) {
				logger.log(Priority.INFO, getPoolStats(info).toString());
			}
		}
		else {
			tempWorkersCreationCounter--;
			info.append(" signaled to die.");
			if(logger.isLogging(Priority.INFO)) {
				logger.log(Priority.INFO, getPoolStats(info).toString());
			}
		}
	}

	/**
	 * Crea las hebras original de pool.
	 */
	private synchronized void initWorkers() {
		// Creates initPoolSize pooled workers, all waiting for work; zero or less leaves the pool
		// empty.
		for(int workerNum = initPoolSize; workerNum > 0; workerNum--) {
			//crea hebras pool
			pool.push(
					new Worker(
							new StringBuffer().append(pooledThreadName).append(++pooledWorkersCreationCounter).toString(), 
							true));
		}
		StringBuffer initInfo = new StringBuffer("Thread pool successfully initialized.");
		if(logger.isLogging(Priority.DEBUG)) {
			logger.log(Priority.DEBUG, getPoolStats(initInfo).toString());
		}
	}

	protected StringBuffer getPoolStats(StringBuffer statusBuffer) {
		statusBuffer.append(getPooledThreadName());
		statusBuffer.append(" Pool Stats: [");
		statusBuffer.append("pool size=").append(pool.size()).append("; ");
		statusBuffer.append("created + pooled=").append(pooledWorkersCreationCounter).append("; ");
		statusBuffer.append("temporary (not pooled)=").append(tempWorkersCreationCounter).append("; ");
		statusBuffer.append("exceeded hits=").append(exceededHitsCounter).append("]");
		return statusBuffer;
	}

	/**
	 * Needs the size fields set first; setActive must come before initWorkers so new workers enter
	 * their loop.
	 */
	public void initializeAndActivate() {
		// si no existe logger se toma uno por defecto o el especificado en el framework
		if(logger == null) {
			try {
				logger = Logger.getLogger(this.getClass());
			} catch(ConfigurationException ce) {
				// If this lookup fails, logger stays null and the log call below throws.
				ce.printStackTrace();
			}
		}
		logger.log(Priority.INFO,
			new StringBuffer().append("Thread pool configured: [")
				.append("initial pool size=").append(initPoolSize)
				.append(", min pool size=").append(minPoolSize)
				.append(", max pool size=").append(maxPoolSize)
				.append(", worker threads limit=").append(threadsCreatedLimit)
				.append(", thread idle timeout=").append(threadIdleTimeout).toString());
		setActive(true);
		initWorkers();
	}

    /**
     * Copies the settings, falls back to the default name prefix when none is set, then builds the
     * threads.
     */
    public void initialize(
    		int initPoolSize,
    		int minPoolSize,
    		int maxPoolSize,
    		int threadsCreatedLimit,
    		int threadIdleTimeout,
    		int limitExceededSleep, /*cuando se excede la cuota de cantidad de trheads*/
    		int reapTime)
    {
        this.initPoolSize = initPoolSize;
        this.minPoolSize = minPoolSize;
        this.maxPoolSize = maxPoolSize;
        this.threadsCreatedLimit = threadsCreatedLimit;
        this.threadIdleTimeout = threadIdleTimeout;
        this.limitExceededSleep = limitExceededSleep;
        this.reapTime = reapTime;

        if(pooledThreadName==null) {
        	pooledThreadName = BaseThreadPool.POOLED_WORKER;
        }
        initializeAndActivate();
    }
    
    public void initialize(
    		String pooledThreadName,
    		int initPoolSize,
    		int minPoolSize,
    		int maxPoolSize,
    		int threadsCreatedLimit,
    		int threadIdleTimeout,
    		int limitExceededSleep,
    		int reapTime)
    {
    	// Passing null here gets the default prefix from the other overload.
    	this.pooledThreadName = pooledThreadName; 
    	initialize(
    			initPoolSize, minPoolSize, maxPoolSize, 
    			threadsCreatedLimit, threadIdleTimeout, limitExceededSleep, reapTime);
    }

	/**
	 * @return Returns the initPoolSize.
	 */
	public int getInitPoolSize() {
		return initPoolSize;
	}
	/**
	 * @return Returns the maxPoolSize.
	 */
	public int getMaxPoolSize() {
		return maxPoolSize;
	}
	/**
	 * @return Returns the minPoolSize.
	 */
	public int getMinPoolSize() {
		return minPoolSize;
	}
	/**
	 * @return Returns the threadIdleTimeout.
	 */
	public int getThreadIdleTimeout() {
		return threadIdleTimeout;
	}
	/**
	 * @return Returns the threadsCreatedLimit.
	 */
	public int getThreadsCreatedLimit() {
		return threadsCreatedLimit;
	}
	
    public long getReapTime() {
		return reapTime;
	}
    
    /**
     * Setea en milisegundos el tiempo maximo de cada espera de una hebra ociosa.
     */
	public void setReapTime(long reapTime) {
		this.reapTime = reapTime;
	}
    
    /**
     * @param threadIdleTimeout The threadIdleTimeout to set.
     */
    public void setThreadIdleTimeout(int threadIdleTimeout) {
        this.threadIdleTimeout = threadIdleTimeout;
    }
    /**
     * @param threadsCreatedLimit The threadsCreatedLimit to set.
     */
    public void setThreadsCreatedLimit(int threadsCreatedLimit) {
        this.threadsCreatedLimit = threadsCreatedLimit;
    }
    /**
     * @param maxPoolSize The maxPoolSize to set.
     */
    public void setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
    }
    /**
     * @param minPoolSize The minPoolSize to set.
     */
    public void setMinPoolSize(int minPoolSize) {
        this.minPoolSize = minPoolSize;
    }
    /**
     * @param initPoolSize The initPoolSize to set.
     */
    public void setInitPoolSize(int initPoolSize) {
        this.initPoolSize = initPoolSize;
    }
	/**
	 * @return Returns the limitExceededSleep.
	 */
	public int getLimitExceededSleep() {
		return limitExceededSleep;
	}
	/**
	 * @param limitExceededSleep The limitExceededSleep to set.
	 */
	public void setLimitExceededSleep(int limitExceededSleep) {
		this.limitExceededSleep = limitExceededSleep;
	}
	/**
	 * @return Returns the pooledThreadName.
	 */
	public String getPooledThreadName() {
		return pooledThreadName;
	}
	/**
	 * @param pooledThreadName The pooledThreadName to set.
	 */
	public void setPooledThreadName(String pooledThreadName) {
		this.pooledThreadName = pooledThreadName;
	}
	
	public int getActiveThreadCount() {
		// Threads alive but not idle: e.g. 6 pooled plus 2 temporary with 5 idle gives 3.
		return tempWorkersCreationCounter + pooledWorkersCreationCounter - pool.size(); 
	}
	
}
