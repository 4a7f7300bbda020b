package ar.com.quavivo.common.clustering.state;

import ar.com.quavivo.common.clustering.exception.ClusterException;
import ar.com.quavivo.common.clustering.exception.ClusterStateException;

import java.util.List;

/**
 * The state of the cluster, giving access to its node list.
 */
public abstract class ClusterState {

    /**
     * @return the node list
     */
    public abstract List getNodeList() throws ClusterException, ClusterStateException;

}
