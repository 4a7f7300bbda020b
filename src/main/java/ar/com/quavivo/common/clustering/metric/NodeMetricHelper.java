package ar.com.quavivo.common.clustering.metric;

import ar.com.quavivo.common.clustering.exception.ClusterException;
import ar.com.quavivo.common.clustering.exception.ClusterMetricException;
import ar.com.quavivo.common.clustering.parameter.ClusterParameter;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.log.Logger;

import java.util.List;

/**
 * Abstract utility class to help us to measure any particular applications node metric
 */
public abstract class NodeMetricHelper
{
    /**
     * Application logger
     */
    protected Logger logger;

    /**
     * Application own node metric
     */
    protected long     nodeMetric;

    /**
     * Default constructor.
     * @throws ClusterException thrown if the logger for this helper can't be created
     */
    public NodeMetricHelper() throws ClusterException
    {
        // The logger is created per concrete subclass, so log output names the subclass rather
        // than this helper.
        try
        {
            this.logger = Logger.getLogger(this.getClass());
        }
        catch (ConfigurationException _exception)
        {
            // The stack trace is printed because the wrapping exception keeps only the message,
            // not the cause.
            _exception.printStackTrace();
            throw new ClusterException("Couldn't create MetricHelper: " + _exception.getMessage());
        }
    }

    /**
     * Initialize method for any special configuration that needs to be performed overriding this class
     * @throws ClusterException thrown if any exceptional condition occurs while trying to measure the node metric
     */
    public abstract void initialize() throws ClusterException;


    /**
     * It should return the metric of this node
     * @return the node metric
     * @throws ClusterException thrown if any error occurs trying to measure the node metric
     */
    public abstract long getMetric() throws ClusterMetricException, ClusterException;

    /**
     * It should return a cluster node list from the clustered applications that are currently available for requests coming
     * from the client application node list.
     * @return the application node list to access
     * @throws ClusterException thrown if any exceptional condition occurs while trying to get the node list
     */
    public abstract List getAvailableNodeList() throws ClusterMetricException, ClusterException;

    /**
     * It should return a cluster node list from the clustered applications that are currently available for requests coming
     * from the client application node list filtered by some specific parameter
     * @param _clusterParameter the parameter used to filter which nodes should be returned
     * @return the application node list to access
     * @throws ClusterException thrown if any exceptional condition occurs while trying to get the node list
     */
    public abstract List getAvailableNodeList(ClusterParameter _clusterParameter) throws ClusterMetricException, ClusterException;
}
