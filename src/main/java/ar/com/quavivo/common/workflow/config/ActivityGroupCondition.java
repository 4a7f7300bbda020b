/*
 * Condition carrying a group name, which ActivityGroupParameterCollection reads to fetch the
 * matching ActivityGroupParameter from its map.
 */
package ar.com.quavivo.common.workflow.config;

import ar.com.quavivo.common.configuration.Condition;

public class  ActivityGroupCondition
       extends Condition
{

	public ActivityGroupCondition() {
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
