package ar.com.quavivo.common.clustering.policies;

import ar.com.quavivo.common.clustering.exception.ClusterPolicyException;
import ar.com.quavivo.common.clustering.state.ClusterNodeState;

import java.util.List;

/**
 * Abstract class which is the parent of all the
 * concrete Cluster Policies
 *
 *
 */
public abstract class ClusterServerPolicy {

    /**
     * The list is held by reference, so later changes made by the caller are seen by getNextState.
     */
    protected List nodeList;

  /**
   * Returns the nodeList.
   * @return List
   */
    public List getNodeList() {
      return nodeList;
    }

  /**
   * Sets the nodeList.
   * @param nodeList The nodeList to set
   */
    public void setNodeList(List nodeList) {
      this.nodeList = nodeList;
    }

    /**
     * Implementations choose one ClusterNodeState from nodeList.
     */
    public abstract ClusterNodeState getNextState() throws ClusterPolicyException;

}
