/*
 * Workflow-specific subtype of ProcessException whose constructors each pass their arguments to
 * the matching superclass constructor, so handlers for ProcessException also receive workflow
 * failures.
 */
package ar.com.quavivo.common.workflow;

import ar.com.quavivo.common.core.ProcessException;

public class WorkflowException extends ProcessException {
  public WorkflowException(String msg) {
    super(msg);
  }

  public WorkflowException(String code, Exception e) {
    super(code, e);
  }

  public WorkflowException(String code, String msg) {
    super(code, msg);
  }
  
  public WorkflowException(Throwable ex) {
    super(ex);
  }
  public WorkflowException(String code, String msg, Exception ex) {
    super(code, msg, ex);
  }

  public WorkflowException() {
    super();
  }
}
