/*
 * Keeps client connections as listener workers running on a thread pool, with the pool, the worker
 * lists and a lock held in static fields shared by every instance. initialize, under the static
 * lock, builds the pool once and, for a name with no entry yet, reads the settings and starts
 * maxLiveConnections workers whose list is stored under that name. send runs select, which reloads
 * the settings and fails when there is no list, then transforms the message with the write
 * interpreter and writes its bytes through a new writer. Workers that end request a replacement
 * until shutDownConnections removes the name's list.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.io.MessageReader;
import ar.com.quavivo.common.io.MessageWriter;
import ar.com.quavivo.common.io.Reader;
import ar.com.quavivo.common.io.Writer;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.threading.BaseThreadPool;
import ar.com.quavivo.common.threading.ThreadCreationLimitExceededException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public abstract class BaseAsyncClientCommunication
	implements
		AsyncClientCommunication,
		MessageReader,
		MessageWriter {
	/**
	 * Maps the communication name to its list of listener workers. Adds, removes and reads of the
	 * map and its lists lock the map itself.
	 */
	protected static Map listenerListsMap = new HashMap();
	/**
	 * Created by the first instance to initialize and shared by every communication, so only that
	 * instance's AsyncCommThreadPool settings size it.
	 */
	protected static BaseThreadPool listenersThreadPool = null;
	/**
	 * Pre-incremented under the listenerListsMap lock for replacement workers, so the first
	 * replacement across all instances gets id 1, which can equal an initial worker's id.
	 */
	protected static int lastId = 0;
	protected int connectionFailureCount = 0;
	/**
	 * Reloaded from MaxFailureCount, default 15, on each setAttributes and passed to each new
	 * worker as its connection retry limit.
	 */
	protected int maxConnectionFailureCount = 0;
	protected int retryCount = 0;
	protected CommunicationManager communicationManager;
	protected String name;
	protected Configuration configuration;
	protected Condition condition;

	/**
	 * These six are refreshed by setAttributes on every select and copied into workers when
	 * created, so a running worker keeps the values current at its creation.
	 */
	protected int maxLiveConnections;
	protected boolean connectionRetryForever;
	protected String readInterpreterManagerName;
	protected boolean responseAsync;
	protected int readIntervalMillis;
	protected int connectionRetryIntervalMillis;
	
	/**
	 * The worker returned by select is not used; the call reloads settings and fails early when
	 * the name has no list. Any error is logged as FATAL and rethrown wrapped in
	 * CommunicationException.
	 */
	public void send(Message _message) throws CommunicationException {
		try {
			select();
			String _writeNameString = condition
					.returnValue("@key=InterpreterManagerWrite;value");

			InterpreterManager _interpreterManager = communicationManager
					.getInterpreterPool().getInterpreterManager(
							_writeNameString);
			_interpreterManager.setCommunication(this);
			Message _transformedMessage;
			// The interpreter goes back to the pool whether or not transform succeeds.
			try {
				_transformedMessage = _interpreterManager
						.transform(_message);
			} finally {
				communicationManager.getInterpreterPool()
						.returnInterpreterManager(_interpreterManager);
			}
			_interpreterManager = null;

			Writer _writer = createWriter();
			_writer.setMessageWriter(this);
			_writer.writeMessage(_transformedMessage.getMessageByte());
		} catch (Exception _exception) {
			communicationManager.getLogger().log(Priority.FATAL, _exception);
			throw (new CommunicationException(_exception));
		}
	}

	/**
	 * After this the references are null, so any later call needing communicationManager, a second
	 * close included, throws NullPointerException.
	 */
	public void close() throws CommunicationException {
		shutDownConnections();
		configuration = null;
		communicationManager = null;
		condition = null;
	}

	public Reader createReader() {
		return Reader.createReader(
				communicationManager, condition);
	}

	/**
	 * Always throws the unchecked UnsupportedOperationException rather than the declared
	 * CommunicationException.
	 */
	public Task createTask() throws CommunicationException {
		throw new UnsupportedOperationException(
				"This operation is deprecated and not supported by TcpIpAsynchronicClientCommunication");
	}

	public Writer createWriter() {
		return Writer.createWriter(
				communicationManager, condition);
	}

	public CommunicationManager getCommunicationManager() {
		return communicationManager;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public String getName() {
		return name;
	}

	/**
	 * Holding the static lock makes the checks and the creation of pool and list one step, so two
	 * instances with the same name do not both start workers. Errors are only logged; with no list
	 * stored, select later fails with IOException.
	 */
	public void initialize() {
        Logger _logger=communicationManager.getLogger();
		try {
			synchronized (lock) {
                if (_logger.isLogging(Priority.DEBUG)) {
                    _logger.log(Priority.DEBUG, getName() + ": initialization invoked.");
                }
				if (listenersThreadPool == null) {
                    if (_logger.isLogging(Priority.DEBUG)) {
                        _logger.log(Priority.DEBUG, getName() + ": creating listeners thread pool.");
                    }
					createListenersThreadPool();
				}
				if (listenerListsMap.get(getName()) == null) {
                    if (_logger.isLogging(Priority.DEBUG)) {
                        _logger.log(Priority.DEBUG, "Thread: " + Thread.currentThread().getName() + 
                        ": "+getName() + ": a connection list entry does not exist. About to create connections...");
                    }
					createConnections();
				}
			}
		} catch (Exception _exception) {
			communicationManager
					.getLogger()
					.log(Priority.FATAL,
							"Async communication cannot be initialized. Check configuration parameters.");
			communicationManager.getLogger().log(Priority.FATAL, _exception);
		}
	}

	public void setCommunicationManager(
			CommunicationManager _communicationManager) {
		communicationManager = _communicationManager;
	}

	public void setConfiguration(Configuration _configuration) {
		configuration = _configuration;
	}

	public void setName(String _string) {
		name = _string;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	/**
	 * Each stream getter makes its own random select, so streams taken in two calls can belong to
	 * different workers.
	 */
	public OutputStream getOutputStream() throws IOException {
		BaseAsyncListenerWorkerContent _lworker = select();
		return _lworker.getOutputStream();
	}

	public InputStream getInputStream() throws IOException {
		BaseAsyncListenerWorkerContent _lworker = select();
		return _lworker.getInputStream();
	}

	/**
	 * Settings are reloaded first so condition changes apply on the next call; a failure there
	 * becomes an IOException carrying only the inner message.
	 */
	protected BaseAsyncListenerWorkerContent select() throws IOException {
		try {
			setAttributes();
		} catch (Exception _exception) {
			throw (new IOException(
					"Could not set configuration attributes. Inner Exception: "
							+ _exception.getMessage()));
		}
		Random _randomizer = new Random();
		BaseAsyncListenerWorkerContent _lworker = null;
        communicationManager.getLogger();
		List _listenerList = null;
		int _index = 0;
		synchronized (listenerListsMap) {
			_listenerList = (List) listenerListsMap.get(getName());
			if (_listenerList == null) {
                throw (new IOException(
						"Unrecoverable error: unable to locate a listener list for the communication: "
								+ getName()));
			}
			// Rounding a float in [0, size-1) makes the end indices half as likely: with 3
			// workers, 0 and 2 each come up a quarter of the time and 1 half; with 1 worker the
			// index is always 0.
			_index = Math.round(_randomizer.nextFloat()
					* (_listenerList.size() - 1));
		}
		// If the list is empty or shrinks before get, get throws. The exception is reported as
		// an IOException.
		try {
			_lworker = (BaseAsyncListenerWorkerContent) _listenerList
					.get(_index);
			return _lworker;
		} catch (Exception _exception) {
			throw (new IOException(
					"Unrecoverable error: unable to select an async listener for the key: "
							+ getName() + "Inner exception: "
							+ _exception.getMessage()));
		}
	}

	public int getConnectionFailureCount() {
		return connectionFailureCount;
	}

	public void setConnectionFailureCount(int _iValue) {
		connectionFailureCount = _iValue;
	}

	public void addConnectionFailureCount(int _iValue) {
		connectionFailureCount += _iValue;
	}

	public int getMaxConnectionFailureCount() {
		return maxConnectionFailureCount;
	}

	private void setMaxConnectionFailureCount(int _iValue) {
		maxConnectionFailureCount = _iValue;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public int getRetrySleep() {
		return 0;
	}

	/**
	 * Checks only one randomly chosen worker, true when it is active and has a socket, so with
	 * several workers the answer can vary between calls; any failure gives false.
	 */
	public boolean isConnected() {
        try {
            return select().isActive();
        } catch (Exception _exception) {
            return false;
        }
	}

	/**
	 * Settings come from the AsyncCommThreadPool child of this instance's condition, defaulting to
	 * init 5, min 5, max 8, created limit 10, idle timeout 60000, limit sleep 300 and reap 5000.
	 */
	private void createListenersThreadPool() {
        // Assigned before the settings are applied, so initialize treats the pool as created from
        // here on whether or not the steps below succeed.
        listenersThreadPool = new BaseThreadPool();
		Condition _condition = configuration.createCondition(condition,
				"AsyncCommThreadPool");
		try {
			listenersThreadPool.setInitPoolSize(_condition.returnInt(
					"@key=InitPoolSize;value", 5));
			listenersThreadPool.setMinPoolSize(_condition.returnInt(
					"@key=MinPoolSize;value", 5));
			listenersThreadPool.setMaxPoolSize(_condition.returnInt(
					"@key=MaxPoolSize;value", 8));
			listenersThreadPool.setThreadsCreatedLimit(_condition.returnInt(
					"@key=ThreadsCreatedLimit;value", 10));
			listenersThreadPool.setThreadIdleTimeout(_condition.returnInt(
					"@key=ThreadIdleTimeOut;value", 60000));
			listenersThreadPool.setLimitExceededSleep(_condition.returnInt(
					"@key=LimitExceededSleep;value", 300));
			listenersThreadPool.setReapTime(_condition.returnInt(
					"@key=ReapTime;value", 5000));
			listenersThreadPool.setPooledThreadName("RSFMK.AsyncCommWorker-");
			listenersThreadPool.initializeAndActivate();
		} catch (Exception _exception) {
			Logger _logger=communicationManager.getLogger();
			_logger
					.log(Priority.FATAL,
							"The async client communication thread pool couldn't be initialized. Check configuration parameters.");
			_logger.log(Priority.FATAL, _exception);
		}
	}

	/**
	 * ConnectionRetryInterval is read first and then overwritten by ConnectionRetryIntervalMillis,
	 * so only the latter, default 5000, reaches workers.
	 */
	private void setAttributes() throws Exception {
		connectionRetryIntervalMillis = condition.returnInt("@key=ConnectionRetryInterval;value", 5000);
		maxConnectionFailureCount = condition.returnInt(
				"@key=MaxFailureCount;value", 15);
		retryCount = condition.returnInt("@key=RetryCount;value", 0);
		readInterpreterManagerName = condition
				.returnValue("@key=InterpreterManagerRead;value");
		responseAsync = condition.returnBoolean(
				"@key=ExecuteAsynchronous;value", false);
		maxLiveConnections = condition.returnInt("@key=MaxLiveConnections;value", 1);
		connectionRetryForever = condition.returnBoolean("@key=ConnectionRetryForever;value", false);
		readIntervalMillis = condition.returnInt("@key=ReadIntervalMillis;value", 10);
		connectionRetryIntervalMillis = condition.returnInt("@key=ConnectionRetryIntervalMillis;value", 5000);
		setSpecificAttributes();
	}
	
	/**
	 * Runs at the end of every setAttributes; an exception here makes select throw IOException and
	 * stops createConnections before any worker exists.
	 */
	protected abstract void setSpecificAttributes () throws Exception;

	/**
	 * Creates maxLiveConnections workers with ids 0 to n-1 and puts the list in the map only after
	 * all of them are submitted. A worker that the full pool rejects is left out of the list.
	 */
	private void createConnections() throws Exception {
        Logger _logger=communicationManager.getLogger();
        // Reloaded here because createListenerWorker copies these fields, which a fresh instance
        // has not read yet.
        setAttributes();
        if (_logger.isLogging(Priority.DEBUG)) {
            _logger.log(Priority.DEBUG, "Thread: " + Thread.currentThread().getName() +
            		": Creating " + maxLiveConnections + " connections for " + getName());
        }
        // With maxLiveConnections 0 an empty list is stored and every select then throws
        // IOException; a negative value makes this constructor throw, so no list is stored.
        List _socketList = new ArrayList(maxLiveConnections);
		for (int i = 0; i < maxLiveConnections; i++) {
			BaseAsyncListenerWorkerContent _wsocket = createListenerWorker(i);
            try {
                listenersThreadPool.run(_wsocket);
                _socketList.add(_wsocket);
            } catch (ThreadCreationLimitExceededException e) {
                _logger.log(
                    Priority.FATAL, "Thread pool exhausted creating " +
                    maxLiveConnections + " connections for " + getName());
            }
		}
		synchronized (listenerListsMap) {
            listenerListsMap.put(getName(), _socketList);
		}
	}

    /**
     * Does nothing once the name's list has been removed, for example by shutDownConnections.
     */
    protected void removeListenerWorker (BaseAsyncListenerWorkerContent _baseAsyncListenerWorkerContent) {
        synchronized (listenerListsMap) {
            List _list=(List)listenerListsMap.get(getName());
            if (_list!=null) {
                _list.remove(_baseAsyncListenerWorkerContent);
            }
        }
    }
    
    /**
     * Called by a dying worker to replace itself. A worker ending after shutDownConnections
     * removed the name's list is not replaced.
     */
    protected void createBaseAsyncListenerWorkerContent() {
        Logger _logger=communicationManager.getLogger();
        try {
            BaseAsyncListenerWorkerContent _baseAsyncListenerWorkerContent;
            // Taking the id, creating the worker and listing it happen under the map lock, so a
            // concurrent shutDownConnections either removes the list holding it or makes this call
            // return.
            synchronized (listenerListsMap) {
                List _list=(List)listenerListsMap.get(getName());
                if (_list==null) {
                    return;
                }
                _baseAsyncListenerWorkerContent=createListenerWorker(++lastId);
                // Listed before it runs, so select can return it before it connects; its stream
                // getters then throw IOException.
                _list.add(_baseAsyncListenerWorkerContent);
            }
            
            try {
                listenersThreadPool.run(_baseAsyncListenerWorkerContent);
            } catch (ThreadCreationLimitExceededException e) {
                removeListenerWorker(_baseAsyncListenerWorkerContent);
                _logger.log(
                    Priority.FATAL, "Thread pool exhausted creating " +
                    maxLiveConnections + " connections for " + getName());
            }
        } catch (Exception _exception) {
            communicationManager.getLogger()
                    .log(Priority.FATAL,
                            "BaseAsyncListenerWorkerContent cannot be initialized. ");
            communicationManager.getLogger().log(Priority.FATAL, _exception);
        }
    }
    
	/**
	 * Uses whatever the latest setAttributes left in the fields, which on the replacement path
	 * comes from the last select or initialize.
	 */
	protected BaseAsyncListenerWorkerContent createListenerWorker (int _id) throws Exception {
        BaseAsyncListenerWorkerContent _wsocket = createAsyncListenerWorkerContent(this,
                readInterpreterManagerName);
        _wsocket.setResponseAsync(responseAsync);
        _wsocket.setId(_id);
        _wsocket.setConnectionRetryForever(connectionRetryForever);
        _wsocket.setMaxConnectionRetries(maxConnectionFailureCount);
        _wsocket.setReadIntervalMillis(readIntervalMillis);
        _wsocket.setConnectionRetryIntervalMillis(connectionRetryIntervalMillis);
        return _wsocket;
    }    
	/**
	 * Each result is configured by createListenerWorker and submitted to the pool as a new worker.
	 */
	protected abstract BaseAsyncListenerWorkerContent createAsyncListenerWorkerContent(AsyncClientCommunication communication,
            String readInterpreterManagerName);

	/**
	 * The list leaves the map before any worker stops, so workers ending as a result find no list
	 * and are not replaced; the shutdowns run outside the lock.
	 */
	public void shutDownConnections() {
        Logger _logger=communicationManager.getLogger();
		List _removedList = null;
		synchronized (listenerListsMap) {
            _removedList = (List) listenerListsMap.remove(getName());
		}
		if (_removedList != null) {
            for (int i = 0; i < _removedList.size(); i++) {
				try {
                    BaseAsyncListenerWorkerContent _lworker = (BaseAsyncListenerWorkerContent) _removedList
                            .get(i);
					// For a null entry the call below then throws, the catch absorbs it and the
					// loop goes on.
					if (_lworker == null) {
                        _logger.log(Priority.ERROR, "Listener: " + i
                                + " is null and this is an inconsistent state. Please check!");
					}
                    // The throwaway exception logs the current stack at DEBUG, showing which call
                    // asked for the shutdown.
                    if (_logger.isLogging(Priority.DEBUG)) {
                        _logger.log(Priority.DEBUG, 
                            "Thread: " + Thread.currentThread().getName() +
                            ": Shutting down connection "+
                            _lworker.getContentIdentificationString());
                        try {
                            throw (new CommunicationException());
                        } catch (CommunicationException _communicationException) {
                            _logger.log(Priority.DEBUG, "Stack Trace =  ");
                            _logger.log(Priority.DEBUG,
                                _communicationException);
                        }
					}
					_lworker.shutdown();
				} catch (Exception _exception) {
                    if (_logger.isLogging(Priority.DEBUG))
                        _logger.log(Priority.DEBUG, _exception);
				}
			}
		}
		_removedList = null;
	}

	/**
	 * Static, so initialize and reconnect serialize across every instance, not per name.
	 */
	static protected Object lock = new Object();

	/**
	 * Closes each worker's socket but keeps the workers and the list; still-active workers find no
	 * socket on their next pass and reconnect through connectWithRetry.
	 */
	public void reconnect() throws IOException {
		try {
			synchronized (lock) {
				closeSockets();
			}
		} catch (Exception _exception) {
			throw (new IOException("Communication: " + getName()
					+ "- Error reconnecting. Inner exception: "
					+ _exception.getMessage()));
		}
	}

	/**
	 * The list is fetched under the map lock but walked without it, and errors are swallowed, so a
	 * worker that fails to close is skipped silently.
	 */
	private void closeSockets() {
		Logger _logger = communicationManager.getLogger();
		List _listenersWorkerContentsList = null;
		synchronized (listenerListsMap) {
			_listenersWorkerContentsList = (List) listenerListsMap.get(getName());
		}
		if (_listenersWorkerContentsList != null) {
			for (int i = 0; i < _listenersWorkerContentsList.size(); i++) {
				try {
                    BaseAsyncListenerWorkerContent _lworker = (BaseAsyncListenerWorkerContent) _listenersWorkerContentsList
                            .get(i);
					if (_lworker == null) {
						_logger
								.log(Priority.ERROR, "Listener: " + i
										+ " is null and this is an inconsistent state. Please check!");
					}
					if (_logger.isLogging(Priority.DEBUG)) {
                        _logger.log(Priority.DEBUG, "Thread: " +
                        		Thread.currentThread().getName() +
                        		": Closing Sockets: "+
                        		_lworker.getContentIdentificationString());
					}
					_lworker.shutdownConnection();
				} catch (Exception _exception) {
				}
			}
		}
	}

	public void activate() {
	}

	public void passivate() {
	}

	public Condition getCondition() {
		return condition;
	}
}
