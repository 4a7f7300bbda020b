/*
 * Returns the first node of the state's backup list, creating that list on first use, and takes
 * one from that node's metric on every pick; once the metric read before decrementing is zero or
 * less, the list is rebuilt for later calls.
 */
package ar.com.quavivo.common.clustering.policies;

import ar.com.quavivo.common.clustering.ClusterNode;
import ar.com.quavivo.common.clustering.state.AdaptativeClusterClientState;
import ar.com.quavivo.common.clustering.state.ClusterClientState;

import java.util.List;

public class AdaptativeClusterPolicy extends ClusterClientPolicy {
  private List    nodeList;

  public AdaptativeClusterPolicy() {
    super();
  }

  public ClusterNode getNextNode(ClusterClientState state) {
    AdaptativeClusterClientState _state = (AdaptativeClusterClientState)state;

    if(_state.getBackupNodeList() == null) {
      _state.createBackupNodeList();
    }

    _state.process();
    // An empty backup list makes get(0) throw here.
    ClusterNode _node = (ClusterNode)_state.getBackupNodeList().get(0);
    int _metric = _node.getMetric();
    _node.setMetric(_metric - 1);
    // Rebuild the backup list once the node has used up its metric
    if (_metric <= 0)
      _state.createBackupNodeList();
    _state.setCurrentNode(_node);
        return _node;
  }

}
