package ar.com.quavivo.common.clustering.policies;

import ar.com.quavivo.common.clustering.ClusterNode;
import ar.com.quavivo.common.clustering.exception.InvalidClusterNodeException;
import ar.com.quavivo.common.clustering.state.ClusterClientState;

/**
 * Abstract class which is the parent of all the
 * concrete Cluster Policies
 *
 */
public abstract class ClusterClientPolicy {

    public ClusterClientPolicy() {
        super();
    }

    /**
     * Implementations choose a node from the state and are expected to record it as the current
     * node.
     */
    public abstract ClusterNode getNextNode(ClusterClientState ctx);

    public ClusterNode getCurrentNode(ClusterClientState _clusterState) {
      return _clusterState.getCurrentNode ();
    }

    /**
     * Adds a node to the list of nodes
     * @param _clusterState
     * @param _node
     */
    public void addNode( ClusterClientState _clusterState, ClusterNode _node ) throws InvalidClusterNodeException
    {
      // A node needs a metric of at least 1 and a TCP port in 1..65535; otherwise it is rejected
      // before the state sees it.
      if(_node.getMetric () < 1)
        throw new InvalidClusterNodeException ("Invalid Metric");
      int _port = _node.getPort ();
      if(_port < ClusterNode.MIN_PORT_NUMBER || _port > ClusterNode.MAX_PORT_NUMBER)
        throw new InvalidClusterNodeException("Invalid Port");

      _clusterState.addNode( _node );
    }

    /**
     * Removes a node from the list of nodes
     * @param _clusterState
     * @param _node
     */
    public void removeNode( ClusterClientState _clusterState, ClusterNode _node )
    {
      _clusterState.removeNode( _node );
    }

}
