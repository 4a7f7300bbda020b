package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.log.Logger;

/**
 * Abstract class that helps to start the configuration of an Communication.
 */
public abstract class AbstractCommunication implements Communication {

    protected CommunicationManager communicationManager = null;
    protected Configuration configuration;
    protected Condition condition;
    protected String name;
    protected Logger logger = null;

    /**
     * @return communicationManager attribute
     */
    public CommunicationManager getCommunicationManager() {
        return communicationManager;
    }

    /**
     * @return configuration attribute
     */
    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * @return name attribute
     */
    public String getName() {
        return name;
    }

    /**
     * Creates the configuration
     * @throws CommunicationException by default
     */
    public void initialize() throws CommunicationException {

        // The configuration must be built before the logger is read; communicationManager must
        // already be set or this throws.
        createConfiguration();
        logger = communicationManager.getLogger();
    }

    /**
     * Creates the internal condition
     * @throws CommunicationException by default
     */
    protected void createConfiguration() throws CommunicationException {

        if (configuration == null) {
            throw new CommunicationException("Configuration is null.");
        }
        condition = configuration.createCondition();
        // The name must be set before initialize, since the parameter path is built from
        // getName().
        condition.setParameterCollectionName("/COMMUNICATIONMANAGER/COMMUNICATION/" + getName());
    }

    /**
     * Sets the communicationManager attribute
     * @param communicationManager the CommunicationManager
     */
    public void setCommunicationManager(CommunicationManager communicationManager) {
        this.communicationManager = communicationManager;
    }

    /**
     * Sets the configuration attribute
     * @param configuration the configuration
     */
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * Sets the name attribute
     * @param name the communication's name
     */
    public void setName(String name) {
        this.name = name;
    }

}
