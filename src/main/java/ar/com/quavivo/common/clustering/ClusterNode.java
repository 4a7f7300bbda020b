package ar.com.quavivo.common.clustering;

import ar.com.quavivo.common.communication.Message;

public class ClusterNode extends Message implements Cloneable {

	/**
	 * These bounds are declared here but no setter in this class checks against them.
	 */
	public static final int MAX_PORT_NUMBER = 65535;
    public static final int MIN_PORT_NUMBER = 1;

    
    /**
     * Hostname or IP address of the cluster node
     */
    protected String hostname = null;

    
    /**
     * Remote port of the cluster node to be used to communicate with it
     */
    protected int port = -1;

    
    /**
     * Value of the mterice associated with this node
     */
    protected int metric = -1;
    
    
    /**
     * Clones the ClusterNode object
     */
    public Object clone() {
        // A new node is built field by field, so the clone holds only hostname, metric and port
        // and no Message state.
        ClusterNode _copy = new ClusterNode();
        _copy.setHostname(getHostname());
        _copy.setMetric(getMetric());
        _copy.setPort(getPort());
        
        return _copy;
    }
    
    
    /**
     * Returns the remote port of the cluster node to be used to comuncate with it
     */
    public int getPort() { 
    	return port;
    }

    
    /**
     * Returns the mterice associated with this node
     */
    public int getMetric() { 
    	return metric;
    }

    
    /**
     * Returns the hostname or IP address of the cluster node
     */    
    public String getHostname() { 
    	return hostname;
    }

    
    /**
     * Sets the hostname or IP address of the cluster node
     */    
    public void setHostname(String _host) {
    	// Throws NullPointerException if the host is null, which also makes clone fail on a node
    	// with no hostname.
    	hostname = new String(_host);
    }


    /**
     * Sets the value of the metric associated with this node
     */    
    public void setMetric(int _metric) {
    	metric = _metric;
    }        

    
    /**
     * Sets the remote port of the cluster node to be used to comuncate with it
     */    
    public void setPort(int _port) {
    	port = _port;
    }


    /**
     * Returns a string representation of this object
     */    
    public String toString() {
        return "Address: " + hostname + "  Port: " + port + "  Metric: " + metric;
    }
    
    
    /**
     * Verifies that the configuration of this node is complete
     */
    public boolean isReady()
    {
        // Minus one in port or metric, or a null hostname, marks a node that has not been fully
        // configured.
        if ((port == -1) || (hostname == null) || (metric == -1))
            return false;
            
        return true;
    }    
}
