package ar.com.quavivo.common.clustering;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.log.Logger;

/**
 * Subclasses expect the condition and container server to be set before initialize is called.
 */
public abstract class ClusterManager {

	/**
	 * Logger object
	 */
	protected Logger logger = null;

	
	/**
	 * Holds configuration information about the object
	 */
	protected Condition condition = null;
	
	
	/**
	 * Holds a reference to the main container 
	 */
	protected ContainerServer containerServer = null;
	
	
	/**
	 * Initialization method for performing auxiliary configuration needed by this class
	 */	
	public abstract void initialize() throws ConfigurationException ;


	/**
	 * Returns the object used for holding configuration data for this object
	 */
	public Condition getCondition() {
		return condition;
	}


	/**
	 * Sets the object used for holding configuration data for this object
	 */
	public void setCondition(Condition condition) {
		// Must be called before initialize, since the subclasses read their configuration from
		// this object.
		this.condition = condition;
	}	
	

	/**
	 * Sets the main container
	 */
	public void setContainerServer(ContainerServer containerServer) {
		// The client manager takes its logger factory from this container during initialize.
		this.containerServer = containerServer;
	}
	
		
}
