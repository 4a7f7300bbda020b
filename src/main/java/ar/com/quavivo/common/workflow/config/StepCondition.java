/*
 * Condition carrying a step name, which StepParameterCollection uses to look up a StepParameter.
 */
package ar.com.quavivo.common.workflow.config;

import ar.com.quavivo.common.configuration.Condition;

public class  StepCondition
       extends Condition
{

	public StepCondition() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		name = newName;
	}

    protected String name;
}
