/*
 * Runs another workflow activity by name in the same context and hands its final State back to the
 * calling activity, logging the start and the end with the trace id when a trace exists.
 */
package ar.com.quavivo.common.workflow;

import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.context.Context;
import ar.com.quavivo.common.log.Priority;

/**
 * Step implementation that is responsible to execute activities that are not
 * chained to the current one.
 */
public class CallActivityStep extends Step {

	/**
	 * Activity name read from the step parameter in initialize; a null name fails configuration.
	 */
	String activitynameString = null;

	protected void executeStep(Context context) throws WorkflowException {
		Trace trace = (Trace) context.get("Trace");
		StringBuffer msg = new StringBuffer();
		if (trace != null) {
			msg.append("[Trace-").append(trace.getId()).append("] ");
		}
		msg.append("execute Activity: ").append(activitynameString);
		workflow.getLogger().log(Priority.INFO, msg.toString());

		// The called activity writes its final State into the shared context. A result of Done is
		// renamed to the configured done state, if there is one, so the caller can route on it.
		workflow.execute(activitynameString, context);
		State state = (State) context.get("State");
		if ("Done".equals(state.getValue()) && stepParameter.getDonestate() != null) {
			state.setValue(stepParameter.getDonestate());
		}
		StringBuffer endMsg = new StringBuffer();
		if (trace != null) {
			endMsg.append("[Trace-").append(trace.getId()).append("] ");
		}
		endMsg.append("End Activity: ").append(activitynameString)
				.append("  Step Name:").append(getName()).append(" Returned State:").append(state.getValue());
		workflow.getLogger().log(Priority.INFO, endMsg.toString());
	}

	public void initialize() throws ConfigurationException {
		super.initialize();
		activitynameString = stepParameter.getActivity();
		if (activitynameString == null) {
			throw new ConfigurationException("Activity Name is null for step" + getName());
		}
	}

	/**
	 * Returning true makes the calling activity validate the returned State and continue with it.
	 */
	protected boolean evaluateState() {
		return true;
	}

	public String getActivitynameString() {
		return activitynameString;
	}

	public void setActivitynameString(String activitynameString) {
		this.activitynameString = activitynameString;
	}

}
