/*
 * Hands control to another activity and ends the current one: because evaluateState returns false,
 * the calling activity stops after this step.
 */
package ar.com.quavivo.common.workflow;

import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.context.Context;

public class ForwardActivityStep extends CallActivityStep {

    /**
     * This field hides the one in CallActivityStep, which executeStep reads; initialize and the
     * setter set both.
     */
    String activitynameString = null;

    /**
     * Records itself as the Step in the context and runs executeStep directly.
     */
    public void execute(Context context) throws WorkflowException {
        context.set("Step", this);
        executeStep(context);
    }

    /**
     * super.initialize sets the parent's field; this line sets the hiding copy that
     * getActivitynameString returns.
     */
    public void initialize() throws ConfigurationException {
        super.initialize();
        activitynameString = stepParameter.getActivity();
        if (activitynameString == null) {
            throw new ConfigurationException("Activity Name is null");
        }
    }

    @Override
    protected boolean evaluateState() {
        return false;
    }

    public String getActivitynameString() {
        return activitynameString;
    }

    public void setActivitynameString(String activitynameString) {
        this.activitynameString = activitynameString;
        super.setActivitynameString(activitynameString);
    }

}
