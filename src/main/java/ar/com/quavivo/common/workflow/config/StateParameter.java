/*
 * Configuration parameter for one state, holding an id that StateParameterCollection uses as its
 * key, plus a step, an action, an activity and a list of valid states.
 */
package ar.com.quavivo.common.workflow.config;

import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.util.StringUtilities;

public class  StateParameter
       extends Parameter
{
    String id = null;

    String step = null;
    
	String action = null;

    String[] validstate = null;

    String activity = null;
    
	public String getNameEntity() {
		return "state";
	}

	public String getAction() {
		return action;
	}

	public String getId() {
		return id;
	}

	public String getStep() {
		return step;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getActivity() {
		return activity;
	}

	public String[] getValidstate() {
		return validstate;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	/**
	 * A single value is taken as a space-separated list of states.
	 */	
	public void setValidstate(String[] validstate) {
        // An array with exactly one element is tokenized on spaces. An empty array, or one with
        // two or more elements, is stored as given. A null array fails at the length check with a
        // NullPointerException.
        if (validstate.length == 1) {
            this.validstate = StringUtilities.tokenize(validstate[0]," ");
        }
        else {
            // The caller's array reference itself is kept, not a copy.
            this.validstate = validstate;
        }
	}
}
