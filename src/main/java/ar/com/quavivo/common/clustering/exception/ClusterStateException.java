package ar.com.quavivo.common.clustering.exception;

/**
 * Checked exception raised when a node state list cannot be read or updated.
 */
public class ClusterStateException extends ClusterException {
  /**
   * A ClusterException, so code catching that also catches state failures.
   */
  public ClusterStateException(String message) {
    super(message);
  }
}
