package ar.com.quavivo.common.workflow;

/**
 * Action that chains to the step following the invoker step.
 */
public class NextAction extends Action {

    public Step nextStep(State state, Step invoker) {
        return invoker.getNextStep();
    }
}
