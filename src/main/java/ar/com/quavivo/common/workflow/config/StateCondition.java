/*
 * A Condition whose only state is an id string, which stays null until setId is called.
 */
package ar.com.quavivo.common.workflow.config;

import ar.com.quavivo.common.configuration.Condition;

/**
 * Selects a state by id.
 */
public class StateCondition
       extends Condition
{

	public StateCondition() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String newId) {
		id = newId;
	}

    protected String id;
}
