package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Condition;

/**
 * Denote the base interface for all the communication clients.
 * 
 */
public interface ClientCommunication extends Communication {
	
	/**
	 * Close this client  Communication
	 * @throws CommunicationException
	 */
	void close() throws CommunicationException;
	
	/**
	 * Set the common condition for the this client Communication
	 * @param aCondition - a Condition
	 */
	void setCondition(Condition aCondition);
	/**
	 * @return Returns the connectionFailureCount .
	 */
	int getConnectionFailureCount();
	
	/**
	 * ClientCommunicationPool sets this to 0 after a successful send and adds one each time every
	 * retry fails.
	 */
	void setConnectionFailureCount(int connectionFailureCount);
	
	void addConnectionFailureCount(int count);
	
	/**
	 * Zero turns off the periodic escalation to the error handler in
	 * ClientCommunicationPool.sendMessage.
	 */
	int getMaxConnectionFailureCount();
	
	int getRetryCount();
	
	/**
	 * In milliseconds. ClientCommunicationPool uses 200 when this returns zero.
	 */
	int getRetrySleep();
	
	public void activate();
	
	public void passivate();
	
	Condition getCondition();
	
}
