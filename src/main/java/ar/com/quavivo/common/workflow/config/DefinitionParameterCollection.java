/*
 * Map of definition parameters keyed by name, with factory methods that produce
 * DefinitionCondition and DefinitionParameter objects; a lookup pairs a condition with the stored
 * parameter by name.
 */
package ar.com.quavivo.common.workflow.config;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

public class  DefinitionParameterCollection
       extends ParameterCollectionHashMap
{

	/**
	 * A parameter of another type is silently ignored through the caught ClassCastException, and a
	 * repeated name replaces the earlier definition.
	 */
	public void addParameter(Parameter _parameter) {
        try {
            DefinitionParameter _dataSourceParameter = (DefinitionParameter)_parameter;
            parameterHashMap.put(_dataSourceParameter.getName(), _dataSourceParameter);
        }
        catch (ClassCastException _classCastException) {}
	}

	public Condition createCondition() {
		return new DefinitionCondition();
	}

	public Parameter createParameter() {
		return new DefinitionParameter();
	}

	/**
	 * Returns null when the condition is not a DefinitionCondition or when no definition has that
	 * name.
	 */
	public Parameter getParameter(Condition _contition) {
        Parameter _parameter = null;        
        try {
            DefinitionCondition _dataSourceCondition = (DefinitionCondition)_contition;
            _parameter = (Parameter)parameterHashMap.get(_dataSourceCondition.getName());
        }
        catch (ClassCastException _classCastException) {}
        return _parameter;
	}
}
