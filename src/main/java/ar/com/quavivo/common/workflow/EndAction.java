package ar.com.quavivo.common.workflow;

/**
 * Action class to be used when a workflow has ended it's execution. This
 * actions doesn't specifies the next step to be executed.
 */
public class EndAction extends Action {

	/**
	 * A null next step makes Activity end its run and close the trace.
	 */
	public Step nextStep(State state, Step invoker) {
		return null;
	}

	/**
	 * Final states need no valid states, so a missing list is not reported.
	 */
	protected boolean hasValidState() {
		return false;
	}

}
