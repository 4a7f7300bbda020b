package ar.com.quavivo.common.clustering.parameter;

/**
 * Base class for the parameters used to filter which nodes are available,
 * so they can be downcast to the specific type that carries the data.
 *
 * For example, a ClusterChannelParameter extends this class meaning the
 * clustered client is accessing this channel to request a cluster list to retrieve the
 * available nodes for clustered application to handle this channel.
 *
 * This ClusterParameter can be passed to the getAvailableNodeList method inside the NodeMetricHelper.
 */
public class ClusterParameter {
}
