/*
 * Runs one step of the same activity once for each element of a collection stored in the context.
 * Each element gets a context seeded from the parent's map, a copy of the current State and the
 * element under the configured child name. An element that ends in the break state stops the loop
 * and its State becomes the result; otherwise the step leaves the done state.
 */
package ar.com.quavivo.common.workflow;

import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.context.Context;
import ar.com.quavivo.common.core.ProcessRequest;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Step implementation responsible to Iterate over a collection in the Context and to execute the iterated items using another step.
 */
public class IterateStep extends Step {

	/**
	 * Built from the step parameters in initialize; the break state is compared with each
	 * element's resulting State.
	 */
	State breakState = null;
	State doneState = null;
	int iType = 0;
	/**
	 * Resolved by name on the first run rather than in initialize, when the activity's stepMap may
	 * not yet hold the target step.
	 */
	Step executeStep = null;

	protected boolean evaluateState() {
		return true;
	}

	protected void executeStep(Context context) throws WorkflowException {

		if (executeStep == null) {
			executeStep = (Step) activity.stepMap.get(stepParameter.getExecutestep());
			if (executeStep == null) {
				throw new WorkflowException("step: " + stepParameter.getExecutestep() + " not found");
			}
		}

		// A missing entry or any non-Collection value fails with WorkflowException; an empty
		// collection goes straight to the done state.
		Object collection = context.get(stepParameter.getCollection());
		Collection collection2 = null;

		if (collection instanceof Collection) {
			collection2 = (Collection) collection;
		} else {
			throw new WorkflowException(stepParameter.getCollection() + "is not instance of Collection");
		}

		Iterator iterator = collection2.iterator();
		while (iterator.hasNext()) {
			Object child = iterator.next();
			Map map = context.getMap();
			// Each item runs in its own context seeded from the parent map, with its own copy of the
			// State, so state it sets does not leak into the parent or between items.
			Context local = new ProcessRequest();
			local.add(map);
			State itemState = new State();
			itemState.copyState((State) map.get("State"));
			local.set("State", itemState);
			local.set(stepParameter.getChild(), child);
			executeStep.execute(local);
			State state = (State) local.get("State");
			// Equality follows State.equals; on a match the remaining elements are skipped.
			if (breakState.equals(state)) {
				context.set("State", state);
				return;
			}
		}
		// A fresh State holding the done value replaces the parent's State.
		context.set("State", new State(stepParameter.getDonestate()));
	}

	/**
	 * Each missing required parameter raises ConfigurationException naming this step.
	 */
	public void initialize() throws ConfigurationException {
		super.initialize();
		if (stepParameter.getCollection() == null) {
			throw new ConfigurationException("Collection is null in step " + getName());
		}
		if (stepParameter.getChild() == null) {
			throw new ConfigurationException("Child is null in step " + getName());
		}
		if (stepParameter.getBreakstate() == null) {
			throw new ConfigurationException("Break State is null in step " + getName());
		}

		if (stepParameter.getBreakstate() == null) {
			throw new ConfigurationException("Break State is null in step " + getName());
		}
		if (stepParameter.getDonestate() == null) {
			throw new ConfigurationException("Done State is null in step " + getName());
		}
		if (stepParameter.getExecutestep() == null) {
			throw new ConfigurationException("Execute step is null in step " + getName());
		}
		breakState = new State(stepParameter.getBreakstate());
		doneState = new State(stepParameter.getDonestate());
	}

	public State getBreakState() {
		return breakState;
	}

	public State getDoneState() {
		return doneState;
	}

	public Step getExecuteStep() {
		return executeStep;
	}

	public void setBreakState(State breakState) {
		this.breakState = breakState;
	}

	public void setDoneState(State doneState) {
		this.doneState = doneState;
	}

	public void setExecuteStep(Step executeStep) {
		this.executeStep = executeStep;
	}

}
