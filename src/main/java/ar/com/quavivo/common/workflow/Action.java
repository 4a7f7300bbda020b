package ar.com.quavivo.common.workflow;

/**
 * 
 * Abstract class for Actions. Every action implementation must extend this
 * class.
 */
public abstract class Action {

	/**
	 * Gets the next step to execute. The action has access to the state and the
	 * invoker step so it can decide which is the next step to execute.
	 * 
	 * @param state
	 *            current state
	 * @param invoker
	 *            step that invoke the action
	 * @return the next step to execute, or null when there is none
	 */
	public abstract Step nextStep(State state, Step invoker);

	/**
	 * Activity.setStepToState skips the missing valid-state warning for a state whose action
	 * returns false here.
	 */
	protected boolean hasValidState() {
		return true;
	}

	/**
	 * Nothing in these workflow classes calls this method; the default is true.
	 */
	protected boolean validateReturnedState() {
		return true;
	}

}
