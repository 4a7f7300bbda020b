/*
 * Condition holding a definition name, the lookup key used by DefinitionParameterCollection.
 */
package ar.com.quavivo.common.workflow.config;

import ar.com.quavivo.common.configuration.Condition;

public class  DefinitionCondition
       extends Condition
{

	public String getName() {
		return name;
	}

	public void setName(String string) {
		name = string;
	}

	protected String name;
}
