/*
 * Checked exception declared by NodeMetricHelper's metric and node-list methods; each constructor
 * passes its message and cause unchanged to Exception.
 */
package ar.com.quavivo.common.clustering.exception;

public class ClusterMetricException extends Exception {
  public ClusterMetricException() {
    super();
  }

  public ClusterMetricException(String message) {
    super(message);
  }

  public ClusterMetricException(String message, Throwable cause) {
    super(message, cause);
  }

  public ClusterMetricException(Throwable cause) {
    super(cause);
  }
}
