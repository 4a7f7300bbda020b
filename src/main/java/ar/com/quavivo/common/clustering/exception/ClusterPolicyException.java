/*
 * Checked exception that ClusterBestNodeServerPolicy.getNextState throws, wrapping any exception
 * raised while picking a state; constructors delegate directly to Exception.
 */
package ar.com.quavivo.common.clustering.exception;

public class ClusterPolicyException extends Exception {
  public ClusterPolicyException() {
    super();
  }

  public ClusterPolicyException(String message) {
    super(message);
  }

  public ClusterPolicyException(String message, Throwable cause) {
    super(message, cause);
  }

  public ClusterPolicyException(Throwable cause) {
    super(cause);
  }
}
