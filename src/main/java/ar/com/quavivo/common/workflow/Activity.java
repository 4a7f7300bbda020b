package ar.com.quavivo.common.workflow;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.context.Context;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.util.BeanUtilities;
import ar.com.quavivo.common.workflow.config.StateParameter;
import ar.com.quavivo.common.workflow.config.StepParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class that defines a reusable component of a <code>Workflow</code>, made of
 * states and steps. From the configuration perspective,
 * <code>Activities</code> are organized in <code>ActivityGroups</code>
 * 
 */
public class Activity {

	protected Configuration configuration;

	protected String name = null;

	protected State initState = null;

	protected String initStateName = null;

	protected boolean scheduleable = false;

	protected String baseActivity = null;

	protected Condition condition = null;

	protected Workflow workflow = null;

	protected Map stateMap = new HashMap();

	protected Map stepMap = new HashMap();

	protected List stepList = new ArrayList();

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Order matters: base states and steps are copied first, then this activity's own definitions
	 * overwrite entries with the same key, and only then are steps bound to states.
	 */
	public void initialize() throws ConfigurationException {
		if (condition == null) {
			throw new ConfigurationException("condition is null");
		}
		if (configuration == null) {
			throw new ConfigurationException("configuration is null");
		}
		if (workflow == null) {
			throw new ConfigurationException("workflow is null");
		}
		if (workflow.getLogger().isLogging(Priority.DEBUG)) {
			workflow.getLogger().log(Priority.DEBUG, "Creating activity: " + this.getName());
		}
		// if the activity has a base Activity, it inherits all states, and steps
		if (baseActivity != null) {
			copyBaseActivity();
		}
		createState();
		createStep();
		// steps copied from the base activity chain on to this activity's steps of the same name
		Iterator iterator = stepMap.values().iterator();
		while (iterator.hasNext()) {
			Step step = (Step) iterator.next();
			if (step.getNextStep() != null) {
				step.setNextStep((Step) stepMap.get(step.getNextStep().getName()));
			}
		}
		setStepToState();
	}

	/**
	 * The base activity's states and steps are copied (BeanUtilities.putAll) and the copies are
	 * assigned to this activity.
	 */
	private void copyBaseActivity() throws ConfigurationException {
		Activity ba = workflow.getActivity(baseActivity);
		if (ba == null) {
			throw new ConfigurationException("Base activity [" + baseActivity + "] is inexistent.");
		}
		try {
			BeanUtilities.putAll(stateMap, ba.stateMap);
			BeanUtilities.putAll(stepMap, ba.stepMap);

			Iterator iterator = stepMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry o = (Map.Entry) iterator.next();
				Step step = (Step) (o.getValue());
				step.setActivity(this);
			}
		} catch (Exception e) {
			// The exceptions built here are never thrown, so a failed copy only prints the stack
			// trace and initialization goes on.
			try {
				e.printStackTrace();
				new ConfigurationException(e.getMessage()).initCause(e);
			} catch (Exception ex) {
				new ConfigurationException(e.getMessage());
			}
		}
	}

	/**
	 * Each state gets a fresh instance of its action class, which therefore needs a public
	 * no-argument constructor.
	 */
	private void createState() throws ConfigurationException {
		try {
			Condition condition = configuration.createCondition(this.condition, "State");
			Collection collection = condition.getParameters();
			Iterator iterator = collection.iterator();
			while (iterator.hasNext()) {
				StateParameter stateParameter = (StateParameter) iterator.next();
				State state = new State(stateParameter.getId());
				// States are keyed by their value, so a repeated id replaces the earlier state,
				// including one inherited from the base activity.
				stateMap.put(state.getValue(), state);
				Class actionType = workflow.getActionType(stateParameter.getAction());
				if (actionType == null) {
					throw new ConfigurationException(
							"Class not found for action" + stateParameter.getAction() + " in activity" + getName());
				}
				Action action = (Action) actionType.newInstance();
				state.setAction(action);
				state.setStepName(stateParameter.getStep());
				state.setStateParameter(stateParameter);
				workflow.getLogger().log(Priority.DEBUG, "Creating state: " + state);
			}
		} catch (Exception exception) {
			workflow.getLogger().log(Priority.FATAL, exception);
			throw new ConfigurationException(exception.getMessage());
		}
	}

	/**
	 * Must run after createState and createStep, since it resolves step names and valid-state
	 * names against both maps.
	 */
	private void setStepToState() throws ConfigurationException {
		Iterator iterator = stateMap.values().iterator();
		while (iterator.hasNext()) {
			State state = (State) iterator.next();
			if (state.getStepName() != null) {
				Step step = (Step) stepMap.get(state.getStepName());
				if (step == null) {
					throw new ConfigurationException(
							"Invalid step: " + state.getStepName() + " for state: " + state);
				}
				state.setStep(step);
			}

			StateParameter stateParameter = state.getStateParameter();

			// Every state needs a non-null StateParameter here; a state without one fails with a
			// NullPointerException.
			if (stateParameter.getValidstate() != null) {
				String[] validState = stateParameter.getValidstate();
				for (int index = 0; index < validState.length; index++) {
					if (!stateMap.containsKey(validState[index])) {
						throw new ConfigurationException("Invalid State: " + validState[index] + " in State: "
								+ stateParameter.getId());
					}
					// A new State holding only the name is stored, not the configured State from
					// stateMap.
					state.addValidState(new State(validState[index]));
				}
			} else {
				// actions that need no valid states (like EndAction) are not reported
				if (state.getAction() != null && !state.getAction().hasValidState()) {
					continue;
				}
				workflow.getLogger().log(Priority.WARNING, "Valid state not found for state: " + state);
			}
		}
	}

	/**
	 * Steps are chained in configuration order: each step's next step is the one listed after it,
	 * which NextAction relies on.
	 */
	private void createStep() throws ConfigurationException {
		try {
			Condition condition = configuration.createCondition(this.condition, "Steps");
			Collection collection = condition.getParameters();
			Iterator iterator = collection.iterator();
			Step previousStep = null;
			while (iterator.hasNext()) {
				StepParameter stepParameter = (StepParameter) iterator.next();
				String typeStepClass = stepParameter.getType();
				Class typeStep = workflow.getStepType(typeStepClass);
				if (typeStep == null) {
					throw new ConfigurationException("Class is null for step: " + typeStepClass);
				}
				Step step = (Step) typeStep.newInstance();
				step.setName(stepParameter.getName());
				step.setStepParameter(stepParameter);
				step.setActivity(this);
				step.setWorkflow(workflow);
				step.initialize();
				if (previousStep != null) {
					previousStep.setNextStep(step);
					step.setPreviousStep(previousStep);
				}
				this.addStep(step);
				previousStep = step;
				workflow.getLogger().log(Priority.DEBUG, "Creating step: " + step);
			}
		} catch (Exception exception) {
			workflow.getLogger().log(Priority.FATAL, exception);
			throw new ConfigurationException(exception.getMessage());
		}
	}

	/**
	 * Every run starts from a copy of the init state, so the configured init state is never
	 * changed by execution.
	 */
	public void execute(Context context) throws WorkflowException {

		State initState = this.getInitState();

		context.set("State", initState);
		if (context.get("Trace") == null) {
			context.set("Trace", new Trace());
		} else {
			// a trace already exists: this activity was called from another one
			Trace trace = (Trace) context.get("Trace");
			trace.stepDone(null, true);
			workflow.traceLogger.log(Priority.INFO, trace.getLastTrace());
		}

		this.execute(initState, null, context);
	}

	/**
	 * The init state is looked up lazily on first use and cached; an unknown name fails only at
	 * execution time.
	 */
	protected State getInitState() throws WorkflowException {

		if (initState == null) {
			initState = (State) stateMap.get(initStateName);
			if (initState == null) {
				throw new WorkflowException("Init state not found for activity: " + this.getName());
			}
		}

		State copyState = new State(initState.getValue());
		copyState.copyState(initState);
		return copyState;
	}

	/**
	 * Recurses once per step executed, so a long chain of states deepens the call stack.
	 */
	protected void execute(State state, Step invoker, Context context) throws WorkflowException {
		Action action = state.getAction();
		Step nextStep = action.nextStep(state, invoker);
		if (nextStep == null) {
			// no next step: the activity has finished
			Trace trace = (Trace) context.get("Trace");
			if (trace != null) {
				trace.stepDone(null, true);
			}
			return;
		}

		Trace trace = (Trace) context.get("Trace");
		if (trace == null) {
			// A trace made here is never stored in the context, so only this call sees it.
			trace = new Trace();
		}
		trace.newState(state, nextStep);

		nextStep.execute(context);

		boolean validate = nextStep.evaluateState();
		if (validate) {

			State newState = (State) context.get("State");
			// The state written to the context by the step is checked against the current state's
			// action before it is used.
			state.validateState(newState, action);
			State state2 = (State) stateMap.get(newState.getValue());
			// Copies the configured action and step from the matching state onto the returned
			// state; a value missing from stateMap fails here.
			newState.copyState(state2);
			trace.stepDone(state2, true);

			workflow.traceLogger.log(Priority.INFO, trace.getLastTrace());

			this.execute(newState, nextStep, context);
		} else {
			// Steps that return false from evaluateState end this activity's chain at this point.
			trace.stepDone(null, true);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void createInitState(String initState) {
		this.initStateName = initState;
	}

	public Condition getCondition() {
		return condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	public Workflow getWorkflow() {
		return workflow;
	}

	public void setWorkflow(Workflow workflow) {
		this.workflow = workflow;
	}

	protected void addStep(Step step) {
		stepMap.put(step.getName(), step);
	}

	/**
	 * Determines if this Activity is to be scheduled or not.
	 * 
	 * @return true if this activity is scheduleable
	 */
	public boolean isScheduleable() {
		return scheduleable;
	}

	/**
	 * Sets if this activity is to be scheduleable.
	 * 
	 * @param scheduleable
	 *            true if this activity is scheduleable
	 */
	public void setScheduleable(boolean scheduleable) {
		this.scheduleable = scheduleable;
	}

	/**
	 * Determines the base activity for this activity. The base Activity is used just for copying its states and steps to this activity. This value can be null, in
	 * which case, nothing is copied.
	 * 
	 * @return the name of the base activity
	 */
	public String getBaseActivity() {
		return baseActivity;
	}

	/**
	 * Sets the base activity for this Activity. So all states and steps from this baseActivity are going to be copied to this activity.
	 * 
	 * @param baseActivity
	 *            the name of the base activity
	 */
	public void setBaseActivity(String baseActivity) {
		this.baseActivity = baseActivity;
	}
}
