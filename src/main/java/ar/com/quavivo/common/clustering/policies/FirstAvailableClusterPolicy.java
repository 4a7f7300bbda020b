/*
 * Always picks the node at index 0 of the state's node list after the state processes, records it
 * as current and returns it; an empty list makes get(0) throw.
 */
package ar.com.quavivo.common.clustering.policies;

import ar.com.quavivo.common.clustering.ClusterNode;
import ar.com.quavivo.common.clustering.state.ClusterClientState;

/**
 * Selects always the first node in the node list
 */
public class FirstAvailableClusterPolicy extends ClusterClientPolicy {

  public ClusterNode getNextNode(ClusterClientState ctx) {
    ctx.process();
    int index = 0;
    ClusterNode node = (ClusterNode) ctx.getNodeList().get(index);
    ctx.setCurrentNode ( node );
    return node;
  }
}
