/*
 * Checked exception the pool raises when it has no idle thread and the thread creation limit is
 * reached.
 */
package ar.com.quavivo.common.threading;

public class ThreadCreationLimitExceededException extends Exception {

  public ThreadCreationLimitExceededException(String description) {
    super(description);
  }
  
  public ThreadCreationLimitExceededException() {
    super();
  }
}
