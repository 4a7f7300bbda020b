package ar.com.quavivo.common.workflow;

/**
 * Action that always chains to the step configured in the current state.
 */
public class GotoAction extends Action {

    /**
     * A null step ends the activity, as with EndAction.
     */
    public Step nextStep(State state, Step invoker) {
        return state.getStep();
    }
}
