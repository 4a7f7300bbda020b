package ar.com.quavivo.common.clustering;

import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

import java.util.ArrayList;
import java.util.List;

/**
 * ClusterClientMessage class
 */
public class ClusterClientMessage extends ClusterMessage {
    
    /**
     * Stores the list of cluster nodes associated with this message
     */
    private List nodeList = new ArrayList();
    
    /**
     * Set once a node has been added
     */
    private boolean valid = false;
    
    private String trxType = null;
    
    
	/**
	 * Class constructor
	 */
    public ClusterClientMessage() {
    	super();
    }
    
    
    /**
     * This method adds a <code>ClusterNode</code> to the list
     */
    public void addClusterNode(ClusterNode node)
    {
    	// The message becomes valid as soon as any node is added, even a null one.
    	valid = true;
        nodeList.add(node);
        
    	try {
			// A logging failure is only printed, so the node stays added.
			Logger logger = Logger.getLogger(ClusterClientMessage.class);
			logger.log(Priority.DEBUG, "Adding Node: " + node);
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}        
    }
    
    
    /**
     * This method retrieves the List object that contains a list of <code>ClusterNode</code> objects
     */
    public List getNodeList() { 
    	return nodeList;
    }

    
    public boolean isValid() {
    	return valid;
    }
    

    public String getTrxType() {
        return trxType;
    }
    

    public void setTrxType(String string) {
        trxType = string;
    }
    
    
    public String toString() {
    	// Yields "null []" when nothing has been set.
    	return trxType + " " + nodeList;
    }
}
