package ar.com.quavivo.common.clustering;

import ar.com.quavivo.common.clustering.exception.InvalidClusterNodeException;
import ar.com.quavivo.common.clustering.policies.ClusterClientPolicy;
import ar.com.quavivo.common.clustering.state.ClusterClientState;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.log.LoggerAbstractFactory;
import ar.com.quavivo.common.log.Priority;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import java.util.List;

/**
 * ClusterClientManager Class
 * The ClusterClientManager class implements a policy for retrieving cluster nodes and also a state
 * that encapsulates all the information gathered about each cluster node 
 */
public class ClusterClientManager extends ClusterManager {
	
	/**
	 * Current instance for class
	 */
	private static ClusterClientManager instance = null;


	/**
	 * Policy used obtain the current and next nodes
	 */
	private ClusterClientPolicy policy = null;


	/**
	 * Current state of the cluster that is the model knowledge required by a Policy to choose the
	 * current and next nodes
	 */
	private ClusterClientState generalState = null;
	
	
	/**
	 * Returns the current instance of this class
	 */
	public static ClusterClientManager getInstance() {
	
		// The lazy creation is not synchronized, so two threads calling first at the same time can
		// each build an instance.
		if (instance == null)
			instance = new ClusterClientManager();
			
		return instance;	
	}


	/**
	 * Class constructor
	 */
	private ClusterClientManager() {
		// A plain state exists from construction so the no-argument methods have an object before
		// initialize replaces it.
		generalState = new ClusterClientState();
	}
	
	
	/**
	 * Gets the current node from the state passed as parameter
	 */	
	public ClusterNode getCurrentNode(ClusterClientState _state) {
		// Every node lookup delegates to the policy, which stays null until initialize has run.
		return policy.getCurrentNode(_state);
	}


	/**
	 * Gets the current node from the ClusterClientManager state
	 */	
	public ClusterNode getCurrentNode() {
		return policy.getCurrentNode(generalState);
	}


	/**
	 * Gets the next node from the ClusterClientManager state
	 */	
	public ClusterNode getNextNode() {
		return policy.getNextNode(generalState);
	}
	
	
	/**
	 * Gets the next node from the state passed as parameter
	 */	
	public ClusterNode getNextNode(ClusterClientState _state) {
		return policy.getNextNode(_state);
	}


	/**
	 * Creates a new state and then initializes it.
	 * This method is encharged for creating a ClusterNodeClientState either statefull or stateless, 
	 * then to be used in latter calls to ClusterClientManager methods. It is suggested
	 * that the statefull version of the state will be used. Statefull states are better suited for
	 * retrieve an address of an alive cluster node
	 */	
	public ClusterClientState createState() throws ConfigurationException {
		// Builds a fresh configured instance and returns it, leaving the manager's own state as it was.
		return initializeState();
	}
	
	
	/**
	 * Adds a node into the state passed as parameter
	 */	
	public void addNode(ClusterClientState _state, ClusterNode _node) throws InvalidClusterNodeException {
		policy.addNode(_state, _node);
	}	
	

	/**
	 * Adds a node into the ClusterClientManager state
	 */	
	public void addNode(ClusterNode _node) throws InvalidClusterNodeException {
		policy.addNode(generalState, _node);
	}	
	

	/**
	 * Sets the list of nodes into the state passed as parameter
	 */	
	public void setNodeList(ClusterClientState _state, List _nodeList) throws InvalidClusterNodeException {
		// Goes straight to the state without the policy, so nodes set this way skip any checks the
		// policy's addNode applies.
		_state.setNodeList(_nodeList);
	}
	

	/**
	 * Sets the list of nodes into the ClusterClientManager state
	 */	
	public void setNodeList(List _nodeList) throws InvalidClusterNodeException {
		generalState.setNodeList(_nodeList);
	}
	
	
	/**
	 * Removes a node from the ClusterClientManager state
	 */	
	public void removeNode(ClusterNode _node) {
		policy.removeNode(generalState, _node);
	}
	
	
	/**
	 * Removes a node from the state passed as parameter
	 */	
	public void removeNode(ClusterClientState _state, ClusterNode _node) {
		policy.removeNode(_state, _node);
	}
	
	
	/**
	 * Initialization method for performing auxiliary configuration needed by this class
	 */	
	public void initialize() throws ConfigurationException {
	
		// The condition must be set before initializing, because the log, policy and state class
		// names are all read from it.
		if (condition == null)
			throw new ConfigurationException("Condition is null");
		
		try {			
			// The log comes first so the later steps can report failures; the policy comes before
			// the state.
			initializeLog();
			initializePolicy();
			generalState = initializeState();
		} catch (NotFoundException e) {
			// If no logger factory was found the logger may still be null here.
			logger.log(Priority.ERROR, e);
			throw new ConfigurationException("Couldn't initialize ClusterClientManager: " + e.getMessage());
		} catch (NotValidException e) {
			logger.log(Priority.ERROR, e);
			throw new ConfigurationException("Couldn't initialize ClusterClientManager: " + e.getMessage());
		}			
	}
	
		
	/**
	 * This method allows to obtain a proper object used for storing the state of the cluster
	 */	
	private ClusterClientState initializeState() throws ConfigurationException {
		try {
			// The configured ClusterState class must have a public no-argument constructor and be
			// a ClusterClientState.
			Class clusterStateClass = Class.forName(condition
				.returnValue("@key=ClusterState;value"));
				
			ClusterClientState _state = (ClusterClientState) clusterStateClass.newInstance();			
			_state.initialize();
			return _state;
		} catch (Exception e) {
			logger.log(Priority.ERROR, e);
			throw new ConfigurationException("Couldn't create cluster manager state: " + e.getMessage());
		}
	}
	
	
	/**
	 * This method allows to obtain a proper object used for retrieving current and next
	 * nodes of the cluster
	 */	
	private void initializePolicy() throws ConfigurationException {
		try {
			Class clusterPolicyClass = Class.forName(condition
				.returnValue("@key=ClusterPolicy;value"));
				
			policy = (ClusterClientPolicy) clusterPolicyClass.newInstance();					
		} catch (Exception e) {
			logger.log(Priority.ERROR, e);
			throw new ConfigurationException("Couldn't create cluster manager policy: " + e.getMessage());
		}
	}
	
	
	/**
	 * Initializes the log by creating the factory, then creating the log
	 */
    private void initializeLog()  throws NotFoundException, NotValidException {
		LoggerAbstractFactory factory 
					= containerServer.getLoggerAbstractFactory();
		
		// Without a factory the method returns quietly and the logger stays as it was.
		if(factory == null) {
			return;
		}
			
		logger = factory.createLog();
		logger.setCondition(condition);
		logger.initilize();		
    }	
}
