/*
 * Runs one client connection as a pool task: it connects with retries, then repeatedly reads a
 * message, transforms it with the read interpreter and passes the result to the communication
 * manager. The active flag and socketQualifier are the state shared by the loop, shutdown,
 * shutdownConnection and isActive. When the task ends, normally or through the pool's exception
 * hook, the worker leaves its communication's list and requests a replacement. Subclasses supply
 * the socket and the connect and disconnect callbacks.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.io.MessageReader;
import ar.com.quavivo.common.io.MessageWriter;
import ar.com.quavivo.common.io.Reader;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.threading.WorkerContent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class BaseAsyncListenerWorkerContent extends WorkerContent
		implements
			MessageReader,
			MessageWriter {
	/**
	 * Null whenever not connected; isConnected tests only this field.
	 */
	protected SocketQualifier socketQualifier = null;
	protected Logger logger;
	protected boolean responseAsync = false;  
	protected int id;  
	/**
	 * These defaults are overwritten by createListenerWorker, which sets this limit from
	 * MaxFailureCount.
	 */
	protected int maxConnectionRetries = 3;  
	protected boolean connectionRetryForever = false;  
	protected int readIntervalMillis = 10;
	protected int connectionRetryIntervalMillis = 5000;
    /**
     * Set true when work starts and false by shutdown; both loops check it on every pass.
     */
    protected boolean active;
    protected AsyncClientCommunication asyncClientCommunication;
	protected String readInterpreterManagerName;
    protected CommunicationManager communicationManager;
    protected Condition condition;

	protected boolean bPostActive = active;

	protected BaseAsyncListenerWorkerContent(
			AsyncClientCommunication _asyncClientCommunication, String _readInterpreterManagerName) {
		this.asyncClientCommunication = _asyncClientCommunication;
		this.readInterpreterManagerName = _readInterpreterManagerName;
		this.logger = _asyncClientCommunication.getCommunicationManager().getLogger();
        this.communicationManager = _asyncClientCommunication.getCommunicationManager();
        // The manager's condition, whereas readers come from the communication's condition.
        this.condition=communicationManager.getCondition();
	}

	/**
	 * Loop exceptions are logged as FATAL, not rethrown. The finally always requests a
	 * replacement, so a worker whose attempts ran out is followed by one with a fresh count, while
	 * the list exists and the pool accepts it.
	 */
	public void work() throws Exception {
		active = true;
		try {
			performWork();
		} catch (Exception _exception) {
			logger.log(Priority.FATAL, _exception);
		} finally {
            BaseAsyncClientCommunication _baseAsyncClientCommunication=(BaseAsyncClientCommunication)asyncClientCommunication;
            _baseAsyncClientCommunication.removeListenerWorker(this);
            _baseAsyncClientCommunication.createBaseAsyncListenerWorkerContent();
		}
	}

	private void performWork() throws Exception, CommunicationException,
			InterruptedException {
		try {
			// connectWithRetry returns at once when a socket exists, so after a read error closes
			// it the next pass reconnects.
			while (active && connectWithRetry()) {
				try {
					Reader _reader = asyncClientCommunication.createReader();
					_reader.setMessageReader(this);
					Message _readMessage = new Message();
					_reader.readMessage(_readMessage);
					CommunicationManager _communicationManager = asyncClientCommunication
							.getCommunicationManager();
					InterpreterManager _interpreterManager = _communicationManager
							.getInterpreterPool().getInterpreterManager(
									readInterpreterManagerName);
					_interpreterManager
							.setCommunication(asyncClientCommunication);
					Message _responseMessage = null;
					try {
						_responseMessage = _interpreterManager
								.transform(_readMessage);
					} catch (Exception _exception) {
						logger.log(
								Priority.ERROR,
								"There was a problem transforming message: "
										+ _exception
										+ ". Message will be discarded.");
						// continue skips the sleep below and goes straight to the loop check; the
						// finally still returns the interpreter.
						continue;
					} finally {
						_communicationManager.getInterpreterPool()
								.returnInterpreterManager(_interpreterManager);
					}
					if (responseAsync) {
						_communicationManager.executeAsync(_responseMessage);
					} else {
						_communicationManager.execute(_responseMessage);
					}
				} catch (IOException _exception) {
					// A cleared flag means shutdown caused the error, so it is logged only at
					// DEBUG.
					if (active) {
						logger.log(Priority.WARNING, "Thread: " + Thread.currentThread().getName() +
                                    ": " + 
								"An error has ocurred on: "
								+ getContentIdentificationString()
								+ "... will shutdown and attempt reconnection. Inner exception: "
								+ _exception.getMessage());
					} else {
						if (logger.isLogging(Priority.DEBUG)) {
							logger.log(Priority.DEBUG,
									"Closing down connection on: "
											+ getContentIdentificationString());
						}
					}
					// Dropping the socket makes the next pass reconnect; exceptions of other types
					// leave the loop and reach work's catch.
					shutdownConnection();
				}
				Thread.sleep(readIntervalMillis);
			}
		} finally {
			shutdown();
		}
	}

    /**
     * Closes first, then clears the flag; the loop stops at its next check and work then requests
     * a replacement unless the list is gone.
     */
    public synchronized void shutdown() {
        shutdownConnection();
        active=false;
    }
    
	/**
	 * Each close is tried separately, errors are ignored and the field is always cleared;
	 * notifyDisconnection runs even without a connection, such as after every failed connect
	 * attempt.
	 */
	protected void shutdownConnection() {
		try {
            if (socketQualifier!=null) {
                try {
                    socketQualifier.getInputStream().close();
                } catch (Exception e) {};
                try {
                    socketQualifier.getOutputStream().close();
                } catch (Exception e) {};
                socketQualifier.close();
            }
		} catch (Exception _e) {
        } finally {
            socketQualifier=null;
        }
		if (logger.isLogging(Priority.DEBUG)) {
            logger
                    .log(Priority.DEBUG, "Thread: " + Thread.currentThread().getName() + 
                            ": " + 
                            getContentIdentificationString() + " was shutdown.");
		}
        notifyDisconnection();
	}

    /**
     * Same cleanup as the end of work, after a shutdown, and always returns true.
     */
    public boolean handleExceptionBeforeWorkerDeath (Exception _exception) {
        logger.log(Priority.ERROR, "Shut down signaled by thread pool before thread death due to exception in work()");
        logger.log(Priority.ERROR, _exception);
        shutdown();
        BaseAsyncClientCommunication _baseAsyncClientCommunication=(BaseAsyncClientCommunication)asyncClientCommunication;
        _baseAsyncClientCommunication.removeListenerWorker(this);
        _baseAsyncClientCommunication.createBaseAsyncListenerWorkerContent();
        return true;
    }
    
    /**
     * With a limit of 3 the post-decrement allows attempts at 3, 2 and 1, logging 2, 1 and 0
     * remaining, then breaks; 0 or less makes no attempt. Retry forever ignores the counter, and
     * clearing active also ends the loop.
     */
    private boolean connectWithRetry() throws Exception {
		int retryCounter = maxConnectionRetries;
        if (isConnected()) {
            return true;
        }
		while (active) {
			if (connectionRetryForever || retryCounter-- > 0) {
				try {
					socketQualifier = createSocketQualifier();
					notifyConnection();
					if (logger.isLogging(Priority.DEBUG)) {
                        logger.log(Priority.DEBUG, "Thread: " + Thread.currentThread().getName() +
                                ": " + 
								getContentIdentificationString() + " connected");
					}
					return true;
				} catch (Exception _exception) {
					if (logger.isLogging(Priority.DEBUG)) {
						logger.log(Priority.DEBUG, _exception);
					}
					if (connectionRetryForever) {
						logger.log(Priority.ERROR, "Connect failed: "
								+ getContentIdentificationString()
								+ ". Retry is set forever. Error Message: " + _exception.getMessage());
					} else {
						logger.log(Priority.ERROR, "Connect failed: "
								+ getContentIdentificationString()
								+ ". Remaining connection attempts before aborting: "
                                + retryCounter + " Error Message: "
								+ _exception.getMessage());
					}
					// Interrupts during the wait are ignored; the finally closes any socket left
					// set, for example when notifyConnection threw after it was created.
					try {
						Thread.sleep(connectionRetryIntervalMillis);
					} catch (InterruptedException _interruptedException) {
					} finally {
						shutdownConnection();
					}
				}
			} else {
				break;
			}
		}
		logger.log(Priority.ERROR, "Aborting connection attempts on: "
				+ getContentIdentificationString());
		return false;
	}

    /**
     * An exception here counts as one failed attempt and is followed by the retry wait.
     */
    public abstract SocketQualifier createSocketQualifier() throws Exception;

	public InputStream getInputStream() throws IOException {
		InputStream _inputStream = null;
		try {
            _inputStream=socketQualifier.getInputStream();
		} catch (Exception _exception) {
			throw (new IOException("Connection failure while getting input stream"));
		}
		return _inputStream;
	}

	public OutputStream getOutputStream() throws IOException {
		OutputStream _outputStream = null;
		try {
            _outputStream=socketQualifier.getOutputStream();
		} catch (Exception _exception) {
			throw (new IOException(
					"Connection failure while getting output stream"));
		}
		return _outputStream;
	}

	private boolean isConnected() {
		return (socketQualifier != null);
	}

	/**
	 * Locks the same monitor as shutdown, so it never sees shutdown half done; true needs both the
	 * flag and a socket.
	 */
	public synchronized boolean isActive() {
		boolean _connected = isConnected();
		if (logger.isLogging(Priority.DEBUG)) {
			logger.log(Priority.DEBUG, getContentIdentificationString()
					+ "- Activity query: socket=" + (_connected ? "up" : "down") + "; activity flag= " + active);
		}
		return active && _connected;
	}

	public AsyncClientCommunication getAsyncClientCommunication() {
		return asyncClientCommunication;
	}

	public boolean isConnectionRetryForever() {
		return connectionRetryForever;
	}

	public void setConnectionRetryForever(boolean _retryForever) {
		this.connectionRetryForever = _retryForever;
	}

	public int getConnectionRetryIntervalMillis() {
		return connectionRetryIntervalMillis;
	}

	public int getId() {
		return id;
	}

	public int getMaxConnectionRetries() {
		return maxConnectionRetries;
	}

	public int getReadIntervalMillis() {
		return readIntervalMillis;
	}
	
	public boolean isResponseAsync() {
		return responseAsync;
	}

	public void setResponseAsync(boolean _responseAsync) {
		this.responseAsync = _responseAsync;
	}
		
	public void setId(int _id) {
		this.id = _id;
	}

	public void setMaxConnectionRetries(int _retries) {
		this.maxConnectionRetries = _retries;
	}

	public void setReadIntervalMillis(int _readIntervalTime) {
		this.readIntervalMillis = _readIntervalTime;
	}

	public void setConnectionRetryIntervalMillis(int _retryIntervalTime) {
		this.connectionRetryIntervalMillis = _retryIntervalTime;
	}
	
	public String getReadInterpreterManagerName() {
		return readInterpreterManagerName;
	}

	// Callbacks to the implementation: notifyConnection runs right after a
	// connection is established, notifyDisconnection after it is shut down.
	
	public abstract void notifyDisconnection();
	
	/**
	 * Runs on the worker thread inside connectWithRetry; if it throws, the attempt counts as
	 * failed and the new socket is closed.
	 */
	public abstract void notifyConnection();
	
}
