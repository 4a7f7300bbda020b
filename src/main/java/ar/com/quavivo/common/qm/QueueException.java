package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.core.ProcessException;

/**
 * QueueException
 * 
 */

public class QueueException extends ProcessException {

  /**
   * This class only adds QueueException constructors that delegate to the matching
   * ProcessException constructors.
   */
  public QueueException() {
  }

  /**
   * @param _string
   */
  public QueueException(String _string) {
    super(_string);

  }

  /**
   * @param _string
   * @param _exception
   */
  public QueueException(String _string, Exception _exception) {
    // This keeps the cause, so the original stack trace is preserved in the log.
    super(_string, _exception);
  }

  /**
   * @param _string
   * @param _string1
   */
  public QueueException(String _string, String _string1) {
    super(_string, _string1);

  }
  /**
   * QueueException
   * @param _throwable
   */
  public QueueException(Throwable _throwable) {
    super(_throwable);

  }

  /**
   * QueueException
   * @param string
   * @param message
   * @param exception
   */
  public QueueException(String _string, String _message, Exception _exception) {
    super(_string, _message, _exception);
  }

}
