/*
 * Configuration parameter that pairs a definition name, used as its key in
 * DefinitionParameterCollection, with a class name; both fields start as null.
 */
package ar.com.quavivo.common.workflow.config;

import ar.com.quavivo.common.configuration.Parameter;

public class  DefinitionParameter
       extends Parameter
{
    String name = null;
    String classname = null;

	public String getClassname() {
		return classname;
	}

	public String getName() {
		return name;
	}

	public void setClassname(String string) {
		classname = string;
	}

	public void setName(String string) {
		name = string;
	}
}
