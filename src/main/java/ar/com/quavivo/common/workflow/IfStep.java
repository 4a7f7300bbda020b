package ar.com.quavivo.common.workflow;

import ar.com.quavivo.common.context.Context;

/**
 * Step implementation responsible to evaluate an expression and decides by it's
 * result which is the next step to be executed.
 */
public class IfStep extends ProcessStep {

	/**
	 * The parent step must leave "true" in the state value for the true branch; any other value,
	 * null included, selects the false state.
	 */
	protected void executeStep(Context context) throws WorkflowException {
		super.executeStep(context);
		State state = (State) context.get("State");
		String resultString = state.getValue();
		if ("true".equalsIgnoreCase(resultString)) {
			state.setValue(stepParameter.getTruestate());
		} else {
			state.setValue(stepParameter.getFalsestate());
		}
	}
}
