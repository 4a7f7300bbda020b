/*
 * Checked exception that ClusterClientPolicy.addNode throws when a node's metric is below 1 or its
 * port lies outside ClusterNode's allowed range.
 */
package ar.com.quavivo.common.clustering.exception;

public class InvalidClusterNodeException extends Exception {
  public InvalidClusterNodeException() {
    super();
  }

  public InvalidClusterNodeException(String message) {
    super(message);
  }

  public InvalidClusterNodeException(String message, Throwable cause) {
    super(message, cause);
  }

  public InvalidClusterNodeException(Throwable cause) {
    super(cause);
  }
}
