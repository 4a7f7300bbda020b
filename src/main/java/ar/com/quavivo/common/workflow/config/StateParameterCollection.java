/*
 * Map of StateParameter entries keyed by state id rather than by name; lookups use a
 * StateCondition, whose getId gives the key.
 */
package ar.com.quavivo.common.workflow.config;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

public class  StateParameterCollection
       extends ParameterCollectionHashMap
{

	/**
	 * A parameter of another type is ignored through the caught ClassCastException, and a repeated
	 * id replaces the earlier state.
	 */
	public void addParameter(Parameter _parameter) {
        try {
            StateParameter _dataSourceParameter = (StateParameter)_parameter;
            parameterHashMap.put(_dataSourceParameter.getId(), _dataSourceParameter);
        }
        catch (ClassCastException _classCastException) {}
	}

	public Condition createCondition() {
		return new StateCondition();
	}

	public Parameter createParameter() {
		return new StateParameter();
	}

	/**
	 * Returns null for a condition of another type or for an id with no stored state.
	 */
	public Parameter getParameter(Condition _contition) {
        Parameter _parameter = null;        
        try {
            StateCondition _dataSourceCondition = (StateCondition)_contition;
            _parameter = (Parameter)parameterHashMap.get(_dataSourceCondition.getId());
        }
        catch (ClassCastException _classCastException) {}
        return _parameter;
	}

}
