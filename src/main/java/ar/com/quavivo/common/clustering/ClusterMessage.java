package ar.com.quavivo.common.clustering;

import ar.com.quavivo.common.clustering.communication.ContainerMessage;
import ar.com.quavivo.common.communication.CommunicationException;
import ar.com.quavivo.common.communication.Message;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

/**
 * ClusterMessage class
 */
public class ClusterMessage extends Message {
    
    
	/**
	 * Class constructor
	 */
    public ClusterMessage() {
    	super();
    }
    
    
    /**
     * Stores a copy of the given bytes as the message content
     */
    public void setCustomMessage(byte[] _aux) {
    	// Throws NullPointerException on a null array; an empty array gives an empty copy.
    	int _length = _aux.length;
    	aiMessageByte = new byte[_length];
    	
        // The copy keeps later changes to the caller's array out of the message.
        System.arraycopy(_aux, 0, aiMessageByte, 0, _length);    	
        
        Logger logger = null;
        
        try {
			logger = Logger.getLogger(ClusterClientMessage.class);
			// Concatenating an array logs its identity, not its contents.
			logger.log(Priority.DEBUG, "CustomMessage: " + aiMessageByte);
		} catch(ConfigurationException e) {			
			if (logger != null)
				logger.log(Priority.ERROR, e);
			else
				e.printStackTrace();
		}    	
    }
    
    
    public byte[] getCustomMessage() {
    	return aiMessageByte;
    }
    
    
	/**
	 * Joins other object to the server container using as its distributed
	 * large object a ClusterMessage object 
	 */	
	public void joinContainer(ContainerMessage containerMessage) throws CommunicationException {
		containerMessage.setClusterMessage(this);
	}	
    
    
}
