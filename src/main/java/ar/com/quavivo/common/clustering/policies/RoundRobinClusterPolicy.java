/*
 * Steps through the state's nodes one index per call, wrapping to 0 at getMaxIndex, and stores the
 * choice as the state's current node.
 */
package ar.com.quavivo.common.clustering.policies;

import ar.com.quavivo.common.clustering.ClusterNode;
import ar.com.quavivo.common.clustering.state.ClusterClientState;

/**
 * Selects next node in a round robin way over a nodeList
 */
public class RoundRobinClusterPolicy extends ClusterClientPolicy {

  private boolean firstTime = true;

  public RoundRobinClusterPolicy() {
    super();
  }

  public ClusterNode getNextNode(ClusterClientState _state) {
    _state.process();
    int _index = _state.getCurrentNodeIndex();
    // The first call keeps the state's existing index; firstTime lives on the policy, so this
    // happens once per policy instance.
    if(!firstTime)
    {
      _index++;
      // Index 2 with max index 3 becomes 3 and wraps to 0.
      if (_index >= _state.getMaxIndex())
        _index = 0;
    }
    else
    {
      firstTime = false;
    }
    _state.setCurrentNode (_index);
    return _state.getCurrentNode ();
  }
}
