package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.io.Reader;
import ar.com.quavivo.common.io.Writer;

/**
 * Denote the base interface for all communication components.
 *
 */
public interface Communication {
	
	/**
	 * Return a Reader for the actual connection
	 * @return Reader
	 */
	public Reader createReader();
	
	/**
	 * Return a Task for the actual communication
	 * @return Task
	 * @throws CommunicationException
	 */
	public Task createTask() throws CommunicationException;
	
	/**
	 * Return a Writer  for the actual communication
	 * @return Writer
	 */
	public Writer createWriter();
	
	/**
	 * @return Returns the communicationManager.
	 */
	public CommunicationManager getCommunicationManager();
	
	/**
	 * @return Returns the configuration.
	 */
	public Configuration getConfiguration();	
	
	/**
	 * @return The name of the communication
	 */
	public String getName();
	
	/**
	 * Initialize the object and create all the resources
	 * needed
	 * @throws CommunicationException If any exception is thown during 
	 * the Initialize.
	 */
	public void initialize() throws CommunicationException;
	
	/**
	 * @param _communicationManager 
	 * The communicationManager to set.
	 */
	public void setCommunicationManager(CommunicationManager _communicationManager);
	
	/**
	 * @param _configuration  The _configuration to set.
	 */
	public void setConfiguration(Configuration _configuration);
	
	/**
	 * @param _nameString The name of the communication
	 */
	public void setName(String _nameString);
	
}
