/*
 * Keeps one object pool per configured client communication, keyed by the parameter name, and
 * sends messages through borrowed clients with retries. setCommunicationManager must be called
 * before initialize, which reads the /COMMUNICATIONMANAGER configuration and builds a pool for
 * each client parameter. sendMessage borrows a client, sends synchronously or asynchronously,
 * retries with a fresh client on failure, and returns the client to its pool. Two counters decide
 * when to escalate to the ErrorHandler: a per-name count of failed borrows kept here, and each
 * client's own connection failure count.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.core.Pool;
import ar.com.quavivo.common.errors.ErrorHandler;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Manage a pool of client communication objects
 * 
 */
public class ClientCommunicationPool {

	/**
	 * Translation Map from string to cliens communications
	 */
	private Map clientCommunicationMap = new HashMap();
		
	/**
	 * Reference to she <code>CommunicationManager </code> object
	 * that spawn the client communication objects
	 */
	private CommunicationManager communicationManager = null; 
	
	/**
	 * The general configuration object for all the communication
	 * objects spawn by this manager
	 */
	private Configuration configuration = null;
	
	/**
	 * The condition over the communication manager parameters
	 */
	private Condition condition = null;
	/**
	 * Maps a communication name to an Integer count of failed borrows. The count is set to 0 when
	 * the pool is built and after each successful borrow in sendMessage.
	 */
	private HashMap communicationsFailureController = new HashMap();
	/**
	 * With the default of 3, handleError runs on the 3rd, 6th, 9th and later multiples of failed
	 * borrows for a name.
	 */
	private int maxCommInitFailureCount = 3;
		
	/**
	 * Get the client connected with the specific connectionName. The connection
	 * Name is just the xml element name in the parameter.xml file.
	 * @param _nameString - a String
	 * @return A ClientCommunication object
	 * @throws CommunicationException - 
	 * @see ar.com.quavivo.common.communication.CommunicationCondition
	 * @see ClientCommunicationPooleableFactory
	 */
	public ClientCommunication getClientCommunication(String _nameString) throws CommunicationException {
		return getClientCommunication(_nameString, false);
	}
	public ClientCommunication getClientCommunication(String _nameString, boolean _bUseErrorHandler) throws CommunicationException {
		try {
			// A name with no pool, including one whose pool failed to build in initialize, lands
			// in the catch below like any other borrow failure.
			Pool _pool = (Pool)clientCommunicationMap.get(_nameString);			
			if (_pool == null) {
				throw new CommunicationException("Client Communication not found: " + _nameString);
			}
			return (ClientCommunication)_pool.borrowObject();
		} 
		catch (Exception  e) {
			// Failures are only counted when error handling is requested. In every case a
			// CommunicationException carrying just the original message is thrown.
			if (_bUseErrorHandler) {
				communicationManager.getLogger().log(Priority.ERROR, e);
				increaseCommunicationInitFailureCount(_nameString);
				if (getCommunicationInitFailureCount(_nameString)%maxCommInitFailureCount == 0) {
					try {
						handleError(_nameString, e);	
					}
					catch (Exception  ex) {
						throw new CommunicationException(ex.getMessage());	
					}
				}
			}
			throw new CommunicationException(e.getMessage());
		}		
	}
	
	public void returnClientCommunication(ClientCommunication _clientCommunication) throws CommunicationException {
		try {
			
			// The lookup uses the client's name, which must match the key used in initialize. An
			// unknown name leaves _pool null, and the resulting exception is logged and rethrown.
			Pool _pool = (Pool)clientCommunicationMap.get(_clientCommunication.getName());
			_pool.returnObject(_clientCommunication);			
		} 
		catch (Exception  e) {
			communicationManager.getLogger().log(Priority.ERROR, e);
			throw new CommunicationException(e.getMessage());
		}		
	}
	
	
	/**
	 * Initialize the collection of client communication contained
	 * on this object.
	 * 
	 * @throws CommunicationException
	 */
	public synchronized void initialize() throws CommunicationException {
		
		// Without a manager there is no configuration or logger to work with, so initialization
		// stops here.
		if (communicationManager == null) {
			throw new CommunicationException("communicationManager  is null");
		}
		configuration = communicationManager.getConfiguration();
		condition = configuration.createCondition();
		condition.setParameterCollectionName("/COMMUNICATIONMANAGER");
		
		try {
			// The collection that holds the client parameters is named by the ClientCommunication
			// key and defaults to "ClientCommunication".
			String _clientCommunicationString = condition.returnValue("@key=ClientCommunication;value","ClientCommunication");
			Collection _collection = condition.getParameters(_clientCommunicationString);
			Iterator _iterator = _collection.iterator();
			while(_iterator.hasNext()) {
				Object _object = _iterator.next();
				// Entries that are not CommunicationParameter instances, or are not marked as
				// clients, are skipped.
				if (!(_object instanceof CommunicationParameter)) 
					continue;
				
				CommunicationParameter _communicationParameter = (CommunicationParameter) _object;
				if (!_communicationParameter.getClient()) 
					continue;
																	
				try {
					Condition _condition = configuration.createCondition();
					// Each factory gets a condition rooted at /COMMUNICATIONMANAGER/<client
					// collection>, and the factory appends the client's name when it builds each
					// object.
					_condition.setParameterCollectionName(condition.getParameterCollectionName() + "/" + _clientCommunicationString);
					
					ClientCommunicationPooleableFactory _clientCommunicationPooleableFactory = new ClientCommunicationPooleableFactory(_communicationParameter, configuration, _condition);				 
					_clientCommunicationPooleableFactory.setCommunicationManager(communicationManager);
					Pool _pool = new Pool(_clientCommunicationPooleableFactory, _communicationParameter.getCount(), _communicationParameter.getInit(), _clientCommunicationString);
					_pool.initialize();
					clientCommunicationMap.put(_communicationParameter.getName(), _pool);
							
					resetCommunicationInitFailureCount(_communicationParameter.getName());				
				}
				catch (Exception e) {
					// A client that fails to start is logged and the remaining clients are still created.
					communicationManager.getLogger().log(Priority.FATAL, e);
				}
			}		
		} 
		catch (NotFoundException nfe) { 
		}
		catch (NotValidException nve) {
		}
		catch (Exception  e) {
			// Any other failure while reading the client list is logged, and initialize returns
			// normally with whatever pools were already built.
			communicationManager.getLogger().log(Priority.FATAL, e);
		}
		catch (Throwable t) {
			communicationManager.getLogger().log(Priority.FATAL, t);
		}			
	}

	public Message sendMessage(String _nameString, Message _message) throws CommunicationException {
		
		// If the per-client condition cannot be read, the flag stays false and failed borrows are
		// not counted.
		boolean _bErrorHandling = false;
		try {
			//Check if exist a property for error handling
			Condition _clientCommunicationCondition = configuration.createCondition(condition, condition.returnValue("@key=ClientCommunication;value","ClientCommunication") + "/" + _nameString);
			_bErrorHandling = _clientCommunicationCondition.returnBoolean("@key=UseErrorHandling;value",false);			
			
		} catch (Exception e) {
		}
			
		// A failed first borrow throws from here before any attempt is made. On success, the
		// borrow failure count for this name goes back to 0.
		ClientCommunication _clientCommunication = getClientCommunication(_nameString, _bErrorHandling);
		resetCommunicationInitFailureCount(_nameString);
		
		Logger _logger = communicationManager.getLogger();
		Message _returnMessage= null;
		int _iRetryCount = _clientCommunication.getRetryCount();
		int _iRetrySleep = _clientCommunication.getRetrySleep();
		// A configured retry sleep of 0 is replaced with 200 milliseconds.
		if (_iRetrySleep == 0)
			_iRetrySleep = 200;
		
		int _iMaxConnectionFailure = _clientCommunication.getMaxConnectionFailureCount();
		Exception _lastExceptionReceived = null;
		
		// The loop makes retryCount + 1 attempts. With retryCount 2, attempts run at counts 2, 1
		// and 0, and a failure at 0 drops the counter to -1, which marks exhaustion for the check
		// after the loop.
		while (_iRetryCount >= 0) {
			try {
				if (_clientCommunication instanceof AsyncClientCommunication) {
					((AsyncClientCommunication) _clientCommunication).send(_message);
				} 
				else {
					// A client that is neither async nor sync sends nothing but still counts as a
					// success, and the method returns null.
					if (_clientCommunication instanceof SyncCommunication) {
						_returnMessage = ((SyncCommunication) _clientCommunication).send(_message);
					}	
				}
				_clientCommunication.setConnectionFailureCount(0);
				 break;
			}
			catch (Exception _exception) {
				_lastExceptionReceived = _exception;
				if (_logger.isLogging(Priority.DEBUG)) {
					_logger.log(Priority.DEBUG, "RetryCount: " + _iRetryCount + " - RetrySleep: " + _iRetrySleep);
				}
				if (_iRetryCount > 0) {
					// Before another attempt the failing client goes back to the pool and a new
					// one is borrowed. That borrow can itself throw and end sendMessage.
					returnClientCommunication(_clientCommunication);
					_clientCommunication = getClientCommunication(_nameString, _bErrorHandling);
					try {
						Thread.sleep(_iRetrySleep);
					} catch (InterruptedException e) {						
					}
				}				
				_iRetryCount--;
			}
			
		}
		// The counter only drops below zero when every attempt failed, because a success leaves
		// the loop through break.
		if (_iRetryCount < 0) {
			//Increase the conection failure count			
			_clientCommunication.addConnectionFailureCount(1);
			int _iConnectionFailureCount = _clientCommunication.getConnectionFailureCount(); 
			
			
			// A maximum of 0 turns escalation off. With a maximum of 5, handleError runs on the
			// 5th, 10th and later exhausted sends for that client object, whose count is reset by
			// any success.
			if ((_iMaxConnectionFailure != 0)  && (_iConnectionFailureCount % _iMaxConnectionFailure == 0)) {
					try {
						handleError(_clientCommunication.getName(), _lastExceptionReceived);	
					}
					catch (Exception  ex) {
						// The client is returned on each exit path so that it stays available in
						// its pool.
						returnClientCommunication(_clientCommunication);
						throw new CommunicationException(ex);	
					}
			}
			returnClientCommunication(_clientCommunication);
			throw new CommunicationException(_lastExceptionReceived);
		}
		returnClientCommunication(_clientCommunication);
		
		return _returnMessage;
	}
	
	
	/**
	 * Passes the exception and the configured ErrorPriority to the ErrorHandler singleton, but
	 * only when the client's UseErrorHandling setting is true. Every exception raised inside,
	 * including the ones thrown when handling is off, is caught and discarded, so callers always
	 * see a normal return.
	 */
	protected void handleError(String _clientCommunicationString, Exception _exception) throws CommunicationException, ConfigurationException  {	
		boolean _bErrorHandling = false;
		try {
			Condition _clientCommunicationCondition = configuration.createCondition(condition, condition.returnValue("@key=ClientCommunication;value","ClientCommunication") + "/" + _clientCommunicationString);
			_bErrorHandling = _clientCommunicationCondition.returnBoolean("@key=UseErrorHandling;value",false);
			if (!_bErrorHandling)
				throw new CommunicationException(_exception);
			
			ErrorHandler _errorHandler = ErrorHandler.getInstance();
			if (_errorHandler == null) 
				throw new CommunicationException(_exception);
			
			String _errorPriority = null;
			_errorPriority = _clientCommunicationCondition.returnValue("@key=ErrorPriority;value");
			communicationManager.getLogger().log(Priority.FATAL, "Handling error in clientCommunicationPool - Priority: " + _errorPriority);
			_errorHandler.handleError(_errorPriority, _exception);
		}
		catch (Exception  e) {			
		}
	}
	
	public void setCommunicationManager(CommunicationManager communicationManager) {
		this.communicationManager = communicationManager;
	}
	
	/**
	 * Returns 0 for a name that has never been counted.
	 */
	private int getCommunicationInitFailureCount(String _communicationNameString) {
		if (communicationsFailureController.containsKey(_communicationNameString)) {
			return ((Integer)communicationsFailureController.get(_communicationNameString)).intValue();
		}
		return 0;
	}
	
	/**
	 * The first failure for a name stores 1, and each later failure stores the previous value plus
	 * one.
	 */
	private void increaseCommunicationInitFailureCount(String _communicationNameString) {
		int _iActualCount;
		if (communicationsFailureController.containsKey(_communicationNameString)) {
			_iActualCount = ((Integer)communicationsFailureController.get(_communicationNameString)).intValue();
			communicationsFailureController.put(_communicationNameString, new Integer(_iActualCount + 1));
		}
		else {
			communicationsFailureController.put(_communicationNameString, new Integer(1));
		}
	}
	
	private void resetCommunicationInitFailureCount(String _communicationNameString) {
		communicationsFailureController.put(_communicationNameString, new Integer(0));
	}
	
}
