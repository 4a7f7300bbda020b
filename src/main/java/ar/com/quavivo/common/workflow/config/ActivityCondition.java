/*
 * Condition carrying an activity name, which ActivityParameterCollection reads as the key for
 * looking up an ActivityParameter.
 */
package ar.com.quavivo.common.workflow.config;

import ar.com.quavivo.common.configuration.Condition;

public class  ActivityCondition
       extends Condition
{

    public ActivityCondition() {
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
