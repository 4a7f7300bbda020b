package ar.com.quavivo.common.clustering.exception;

/**
 * Checked exception raised when the cluster manager, its replicated states or a node metric helper fail.
 */
public class ClusterException extends Exception {
  /**
   * No constructor takes a cause, so any cause must go into the message text.
   */
  public ClusterException(String message) {
    super(message);
  }
}
