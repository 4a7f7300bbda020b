package ar.com.quavivo.common.clustering.state;

import ar.com.quavivo.common.clustering.ClusterServerManager;
import ar.com.quavivo.common.clustering.exception.ClusterException;
import ar.com.quavivo.common.clustering.exception.ClusterMetricException;
import ar.com.quavivo.common.clustering.exception.ClusterStateException;
import ar.com.quavivo.common.clustering.parameter.ClusterParameter;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

import java.io.Serializable;
import java.util.List;

/**
 * The state of a cluster node: its address, its metric and the lists of
 * available nodes.
 */
public abstract class ClusterNodeState extends ClusterState implements Serializable {

    /**
     * Load levels on a 0..100 scale; the metric starts at MID_LOAD until update() sets it.
     */
    public static final int MAX_LOAD = 100;
    public static final int MID_LOAD = 50;
    public static final int MIN_LOAD = 0;

    /**
     * The metric we compare.
     */
    protected long metric = MID_LOAD; // by default

    /**
     * The first list, that retrieves the general available nodes 
     */
    protected List generalNodeList;

    /**
     * The second list, in case a node wants an information group
     */
    protected List particularNodeList;

    /**
     * The nodeId of the server
     */
    protected String nodeId = null;

    /**
     * My Ip Address
     */
    protected String ipAddress;

    /**
     * My port
     */
    protected int port;

    /**
     * Reads the local cluster address once at construction, so the manager's cluster info must
     * already be set up.
     */
    public ClusterNodeState() throws ClusterException, ClusterStateException {

        // Get the address of the local node.
        String myFullAddress = ClusterServerManager.getInstance().getClusterInfoHashtable().getLocalAddress().toString();

        // The format of the myFullAddress String is <Ip_Address>:<Port>
        int portPosition = myFullAddress.indexOf(':');
        // Everything before the first ':' is the IP; with no ':' portPosition is -1 and this
        // throws.
        this.ipAddress = new String(myFullAddress.getBytes(), 0, portPosition);
        String portAsString = myFullAddress.substring(portPosition + 1);
        // The text after the first ':' must be a decimal port, else NumberFormatException.
        this.port = Integer.parseInt(portAsString);
    }

    public String toString() {
        return "NODEID: " + nodeId + " --- " + "Metric: " + metric + " IP Address: " + ipAddress + " Port: " + this.port;
    }

    /**
     * @return the nodeId
     */
    public String getNodeId() {
        return nodeId;
    }

    /**
     * @param nodeId the nodeId to set
     */
    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * @param metric the metric to set
     */
    public void setMetric(long metric) {
        this.metric = metric;
    }

    /**
     * @return the metric
     * @throws ClusterStateException by default
     * @throws ClusterException by default
     */
    public long getMetric() throws ClusterException, ClusterStateException {
        return metric;
    }

    /**
     * @return a list of the available nodes.
     * @throws ClusterStateException by default
     * @throws ClusterException by default
     */
    public List getNodeList() throws ClusterException, ClusterStateException {
        return generalNodeList;
    }

    /**
     * @param parameter the parameter fixing that some nodes may be excluded
     * @return the available nodes a particular service can communicate with.
     * @throws ClusterStateException by default
     * @throws ClusterException by default
     */
    public List getAvailableNodeList(ClusterParameter parameter) throws ClusterException, ClusterStateException {

        // Each call queries the metric helper again, so the returned list is always freshly built.
        update(parameter);
        return particularNodeList;
    }

    /**
     * Make an update of the generalNodeList.
     * @throws ClusterStateException by default
     * @throws ClusterException by default
     */
    public void update() throws ClusterException, ClusterStateException {

        try {

            ClusterServerManager manager = ClusterServerManager.getInstance();
            generalNodeList = manager.getMetricHelper().getAvailableNodeList();
            // Runs only if the node list was fetched without error, so a failure leaves both
            // fields at their old values.
            metric = manager.getMetricHelper().getMetric();

        } catch (ClusterMetricException e) {

            try {
                // If the logger cannot be built, the trace goes to stderr and the state exception
                // is still thrown.
                Logger.getLogger(getClass()).log(Priority.ERROR, e);
            } catch (ConfigurationException e1) {
                e.printStackTrace();
            }

            // Only the message of the cause is kept; the original exception is logged above.
            throw new ClusterStateException("Couldn't update generalNodeList: " + e.getMessage());
        }
    }

    /**
     * Makes the update according to the parameter.
     * @param parameter the parameter to be matched.
     * @throws ClusterStateException by default
     * @throws ClusterException by default
     */
    public void update(ClusterParameter parameter) throws ClusterException, ClusterStateException {

        try {

            ClusterServerManager manager = ClusterServerManager.getInstance();
            // On failure particularNodeList keeps its previous value.
            particularNodeList = manager.getMetricHelper().getAvailableNodeList(parameter);

        } catch (ClusterMetricException e) {

            try {
                Logger.getLogger(getClass()).log(Priority.ERROR, e);
            } catch (ConfigurationException e1) {
                e.printStackTrace();
            }

            throw new ClusterStateException("Couldn't update particularNodeList: " + e.getMessage());
        }

    }

    /**
     * @return the port
     */
    public int getPort() {
        return port;
    }

    /**
     * @return the ipAddress
     */
    public String getIpAddress() {
        return ipAddress;
    }
}
