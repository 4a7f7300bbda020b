/*
 * Wraps either an internal ClusterMessage or an arbitrary Message in one Message subtype, so both
 * can travel the same messaging path; both fields start null and the setters replace them without
 * checks.
 */
package ar.com.quavivo.common.clustering.communication;

import ar.com.quavivo.common.clustering.ClusterMessage;
import ar.com.quavivo.common.communication.Message;

/**
 * Container to encapsulate any internal clustering message or a custom one, from the developer
 */
public class ContainerMessage extends Message {

  /**
   * The two fields are set independently, so nothing here stops both from being set or both from
   * staying null.
   */
  private ClusterMessage clusterMessage = null;
  private Message customMessage = null;

  public ContainerMessage() {
    super();
  }

  public ClusterMessage getClusterMessage() {
    return clusterMessage;
  }

  public Message getCustomMessage() {
    return customMessage;
  }

  public void setClusterMessage(ClusterMessage message) {
    clusterMessage = message;
  }

  public void setCustomMessage(Message message) {
    customMessage = message;
  }

}
