/*
 * Runs one named process as a workflow step. initialize takes the process name from the step
 * parameters and fails configuration when it is missing. executeStep logs the call, borrows the
 * process from the container server, starts it with the context as the request, and returns it in
 * finally. Each failure is logged and rethrown as a WorkflowException carrying only the message.
 */
package ar.com.quavivo.common.workflow;

import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.context.Context;
import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Priority;

public class ProcessStep extends Step {
  String processNameString = null;

  public ProcessStep() {
  }

  public void initialize() throws ConfigurationException {
    super.initialize();
    processNameString = stepParameter.getProcess();
    if(processNameString == null) {
      throw new ConfigurationException("Process is null in step " + getName());
    }
  }

  protected void executeStep(Context context) throws WorkflowException {
    ContainerServer cs = null;
    ar.com.quavivo.common.core.Process process = null;

    try {
      cs = workflow.getContainerServer();
      // The Trace entry is optional; without it the log line has no trace prefix.
      Trace trace = (Trace) context.get("Trace");

      StringBuffer sbAux = new StringBuffer();
      if (trace != null)
        sbAux.append("[Trace-").append(trace.getId()).append("] ");
      sbAux.append("execute Process: ").append(processNameString);
      workflow.getLogger().log(Priority.INFO, sbAux.toString());

      process = cs.findProcess(processNameString);

      // The context object itself must be a ProcessRequest; otherwise the cast fails and surfaces
      // as a WorkflowException.
      ProcessRequest processRequest = (ProcessRequest) context;
      process.startProcess(processRequest);
    } catch (Exception ex) {
      workflow.getLogger().log(Priority.INFO, ex);
      throw new WorkflowException(ex.getMessage());
    } finally {
      // Runs even when findProcess or startProcess failed, so process may be null here; a
      // WorkflowException thrown here replaces one already thrown from the catch block.
      try {
        cs.returnProcess(processNameString, process);
      } catch (ProcessException e) {
        workflow.getLogger().log(Priority.INFO, e);
        throw new WorkflowException(e.getMessage());
      }
    }
  }

  protected boolean evaluateState() {
    return true;
  }

  public String getProcessNameString() {
    return processNameString;
  }

  public void setProcessNameString(String processName) {
    this.processNameString = processName;
  }

}
