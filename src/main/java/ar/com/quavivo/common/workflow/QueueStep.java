/*
 * Hands the workflow context to a named queue instead of running work inline. initialize reads the
 * queue name, done state and invoker from the step parameters, and requires only the queue name.
 * executeStep builds a ProcessRequest from the context map, tags it with the invoker and sends it
 * through the container's QueueManager. When a done state is configured, it then sets the current
 * State to that value.
 */
package ar.com.quavivo.common.workflow;

import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.context.Context;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.qm.QueueManager;
import ar.com.quavivo.common.qm.QueueUtilities;

public class QueueStep extends Step {
  String queueNameString = null;
  String invokerString = null;
  String doneString = null;

  public QueueStep() {
  }

  public void initialize() throws ConfigurationException {
    super.initialize();
    queueNameString = stepParameter.getQueue();
    doneString = stepParameter.getDonestate();
    invokerString = stepParameter.getInvoker();
    if(queueNameString == null) {
      throw new ConfigurationException("Queue name is null");
    }
  }

  protected void executeStep(Context context) throws WorkflowException {
    try {
      State state = (State) context.get("State");
      // The request is filled from the context map and then loses the State, Step and Trace
      // entries, which hold the workflow's own objects; Step.execute puts the running step under
      // Step.
      ProcessRequest processRequest = new ProcessRequest();
      processRequest.add(context.getMap());
      processRequest.remove("State");
      processRequest.remove("Step");
      processRequest.remove("Trace");
      QueueUtilities.setInvoker(processRequest,invokerString);

      QueueManager queueManager = workflow.getContainerServer().getQueueManager();
      if(queueManager == null) {
        throw new WorkflowException("QueueManager is not initialized");
      }
      queueManager.sendMessage(queueNameString,processRequest);

      // Without a done state the State value is left as it was, and evaluateState reports false.
      if(doneString != null)
        state.setValue(doneString);
    } catch (Exception ex) {
      workflow.getLogger().log(Priority.FATAL, ex);
      throw new WorkflowException(ex.getMessage());
    }
  }

  /**
   * Overrides Step's default of true.
   */
  protected boolean validateReturnedState() {
    return false;
  }

  protected boolean evaluateState() {
    return doneString !=null;
  }


  public String getDoneString() {
    return doneString;
  }

  public String getInvokerString() {
    return invokerString;
  }

  public String getQueueNameString() {
    return queueNameString;
  }

  public void setDoneString(String doneState) {
    this.doneString = doneState;
  }

  public void setInvokerString(String invoker) {
    this.invokerString = invoker;
  }

  public void setQueueNameString(String queueName) {
    this.queueNameString = queueName;
  }


}
