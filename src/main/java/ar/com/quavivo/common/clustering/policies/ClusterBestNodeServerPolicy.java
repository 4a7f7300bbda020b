package ar.com.quavivo.common.clustering.policies;

import ar.com.quavivo.common.clustering.exception.ClusterPolicyException;
import ar.com.quavivo.common.clustering.state.ClusterNodeState;

import java.util.Iterator;

/**
 * Selects the state with the highest metric over a nodeList
 */
public class ClusterBestNodeServerPolicy extends ClusterServerPolicy {

  /**
   * Returns null when the node list is empty. On equal metrics the earliest state wins, since only
   * a strictly greater metric replaces it.
   */
  public ClusterNodeState getNextState() throws ClusterPolicyException {

    // Any failure, including a null nodeList, is rethrown as ClusterPolicyException carrying only
    // the message.
    try {
      ClusterNodeState _bestState = null;

      // Lets walk through the node list
      for(Iterator _iterator = nodeList.iterator(); _iterator.hasNext();) {

        ClusterNodeState _newState = (ClusterNodeState) _iterator.next();

        // Do we have the first node????
        if( _bestState == null )
        {
          _bestState = _newState;
        }
        else if (_bestState.getMetric() < _newState.getMetric())
        {
          // The current saved node has a lower metric that the
          // new node. We found a better node!!!
          _bestState = _newState;
        }
      }
      return _bestState;
    }
    catch (Exception _exception) {
      _exception.printStackTrace();
      throw new ClusterPolicyException(
          "Couldn't get next node: " +
          _exception.getMessage());
    }
  }

}
