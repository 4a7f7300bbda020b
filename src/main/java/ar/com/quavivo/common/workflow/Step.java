package ar.com.quavivo.common.workflow;

import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.context.Context;
import ar.com.quavivo.common.workflow.config.StepParameter;

/**
 * Step represents a work unit in the process or position in a flow
 */
public abstract class Step {
  protected State  state;
  protected String name = null;
  /**
   * The transient fields are not kept across serialization and must be set again on any restored
   * step.
   */
  protected transient Workflow workflow = null;
  protected transient StepParameter stepParameter = null;
  protected Step nextStep = null;
  protected Step previousStep = null;
  protected transient Activity activity = null;

  public Step() {
  }

  /**
   * @return Returns the state.
   */
  public State getState() {
    return state;
  }
  /**
   * @param aState The state to set.
   */
  public void setState(State aState) {
    this.state = aState;
  }

  public void initialize() throws ConfigurationException {
  }

  /**
   * The step registers itself in the context under "Step" before running, so subclass code can
   * look it up there.
   */
  public void execute(Context context) throws WorkflowException {
    context.set("Step",this);
    executeStep(context);
  }

  /**
   * Defaults to true; subclasses whose outcome is not checked against the valid-state list
   * override this with false.
   */
  protected boolean validateReturnedState() {
    return true;
  }

  protected abstract void executeStep(Context context) throws WorkflowException;
  protected abstract boolean evaluateState();

  /**
   * @return Returns the name.
   */
  public String getName() {
    return name;
  }
  /**
   * @param name The name to set.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * @return Returns the stepParameter.
   */
  public StepParameter getStepParameter() {
    return stepParameter;
  }
  /**
   * @param stepParameter The stepParameter to set.
   */
  public void setStepParameter(StepParameter stepParameter) {
    this.stepParameter = stepParameter;
  }
  /**
   * @return Returns the workflow.
   */
  public Workflow getWorkflow() {
    return workflow;
  }
  /**
   * @param workflow The workflow to set.
   */
  public void setWorkflow(Workflow workflow) {
    this.workflow = workflow;
  }

  public Step getNextStep() {
    return nextStep;
  }
  public Step getPreviousStep() {
    return previousStep;
  }
  public void setNextStep(Step nextStep) {
    this.nextStep = nextStep;
  }
  public void setPreviousStep(Step previousStep) {
    this.previousStep = previousStep;
  }

  /**
   * @return Returns the activity.
   */
  public Activity getActivity() {
    return activity;
  }
  /**
   * @param activity The activity to set.
   */
  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  /**
   * Needs stepParameter to be set, otherwise this throws NullPointerException.
   */
  public String toString() {
    return new StringBuffer(" [")
    .append(name)
    .append("] type=")
    .append(stepParameter.getType())
    .toString();
  }
}
