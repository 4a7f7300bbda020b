package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

import org.apache.commons.pool.BasePoolableObjectFactory;

/**
 * Implementation of the pool able interface of ClientCommunication in order
 * to permit work with multiples ClientCommunication objects in applications
 * with concurrency.
 * This class create an real a ClientCommunication object <code>makeObject()</code> in the way that
 * in the <code>parameter.xml</code> file is specified
 * 
 */
public class ClientCommunicationPooleableFactory extends BasePoolableObjectFactory {
		
	private CommunicationManager communicationManager = null;
	private Logger logger = null;
	private Configuration configuration = null;
	private Condition condition = null;
	private CommunicationParameter communicationParameter = null; 

		
	/**
	 * Full constructor
	 * @param _communicationParameter - a CommunicationParameter instance
	 * which contains the full specification of the client Communication.
	 * @param _configuration - the general configuration of the environment
	 * @param _condition - The particular configuration for the client communication
	 */
	public ClientCommunicationPooleableFactory(CommunicationParameter _communicationParameter, Configuration _configuration, Condition _condition) {

		// The manager is not set here. setCommunicationManager must be called before makeObject,
		// which needs the manager and its logger.
		this.configuration = _configuration;
		this.condition = _condition;
		this.communicationParameter = _communicationParameter;
	}
	
	public CommunicationManager getCommunicationManager() {
		return communicationManager;
	}

	public void setCommunicationManager(CommunicationManager aCommunicationManager) {
		communicationManager = aCommunicationManager;
		// The logger is taken from the manager, so a null manager fails here.
		this.logger = communicationManager.getLogger();
	}

	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger aLogger) {
		logger = aLogger;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration aConfiguration) {
		configuration = aConfiguration;
	}

	public Condition getCondition() {
		return condition;
	}

	public void setCondition(Condition aCondition) {
		condition = aCondition;
	}
	
	
	public void activateObject(Object _object) throws Exception {
		super.activateObject(_object);		
	}

	/**
	 * Async clients are not closed when the pool destroys them; only the others get close().
	 */
	public void destroyObject(Object _object) throws Exception {		
		super.destroyObject(_object);
		
		ClientCommunication _clientCommunication = (ClientCommunication)_object;
		if (!(_clientCommunication instanceof AsyncClientCommunication)) {
			_clientCommunication.close();
		}
	}

	/**
	 * Each pooled client gets its own Condition one level below the factory's collection, for
	 * example "/COMMUNICATIONMANAGER/ClientCommunication/" followed by the client name.
	 */
	public Object makeObject() throws Exception {
		
		if (logger.isLogging(Priority.INFO)) {
			logger.log(Priority.INFO,"Creating " + communicationParameter.getName() + " Client Communication");
		}
			
		ClientCommunication _clientCommunication = (ClientCommunication)communicationManager.createCommunication(communicationParameter.getName(), communicationParameter.getClassname());		
		_clientCommunication.setConfiguration(configuration);
		Condition _condition = configuration.createCondition();
		_condition.setParameterCollectionName(new StringBuffer(condition.getParameterCollectionName()).append("/").append(communicationParameter.getName()).toString());
		_clientCommunication.setCondition(_condition);
		_clientCommunication.setCommunicationManager(communicationManager);
		// Runs last, so the configuration, condition and manager are all in place when the client
		// initializes.
		_clientCommunication.initialize();
		
		return _clientCommunication;		
	}

	public void passivateObject(Object _object) throws Exception {
		super.passivateObject(_object);	
	}

}
