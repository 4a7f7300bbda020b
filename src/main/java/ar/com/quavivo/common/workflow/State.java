/*
 * Holds one workflow state value together with its step, action and the list of states allowed to
 * follow it. Equality and hash code use only the value string, so list lookups such as the one in
 * validateState match by value. copyState takes over another state's fields and shares its
 * valid-state list rather than copying it, so a later addValidState on either state is seen by
 * both.
 */
package ar.com.quavivo.common.workflow;

import ar.com.quavivo.common.workflow.config.StateParameter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class State implements Serializable {
  protected StateParameter stateParameter = null;
  protected String     value   = null;
  protected Action action = null;
  protected String     stepName = null;
  protected Step   step = null;
  protected List validStateList = new ArrayList();

  public State() {
  }

  public State(String valueString) {
    this.value = valueString;
  }

  /**
   * @return Returns the action.
   */
  public Action getAction() {
    return action;
  }
  /**
   * @param aAction The action to set.
   */
  public void setAction(Action aAction) {
    this.action = aAction;
  }
  /**
   * @return Returns the value.
   */
  public String getValue() {
    return value;
  }
  /**
   * @param value The value to set.
   */
  public void setValue(String value) {
    this.value = value;
  }
  /**
   * @return Returns the step.
   */
  public Step getStep() {
    return step;
  }
  /**
   * @param step The step to set.
   */
  public void setStep(Step step) {
    this.step = step;
  }

  /**
   * A non-State argument fails the cast and a null value fails the call; both exceptions are
   * swallowed and give false. Example: State("A") equals another State("A") whatever their step or
   * action.
   */
  public boolean equals(Object o) {
    try {
      State newState = (State)o;
      return value.equals(newState.getValue());
    } catch (Exception ignore) {
    }
    return false;
  }

  public int hashCode() {
    return value.hashCode();
  }

  public String toString() {
    return new StringBuffer(" [")
    .append(value)
    .append("]")
    .toString();
  }

  public String getStepName() {
    return stepName;
  }

  public void setStepName(String stepName) {
    this.stepName = stepName;
  }

  public void copyState(State state) {
    value = state.value;
    stepName = state.stepName;
    step = state.step;
    action = state.action;
    validStateList = state.validStateList;
  }

  public void addValidState(State state) {
    validStateList.add(state);
  }

  public StateParameter getStateParameter() {
    return stateParameter;
  }

  public void setStateParameter(StateParameter stateParameter) {
    this.stateParameter = stateParameter;
  }

  /**
   * The check is skipped when the action does not ask for returned-state validation. Example: with
   * valid list [A, B] and new state C the message is "Invalid State: [C][ [A],  [B]]".
   */
  public void validateState(State newState, Action action) throws WorkflowException {
    if(action.validateReturnedState() && !validStateList.contains(newState)) {
      throw new WorkflowException(new StringBuffer("Invalid State:").append(newState).append(validStateList).toString());
    }
  }

  public List getValidState() {
    return validStateList;
  }
}
