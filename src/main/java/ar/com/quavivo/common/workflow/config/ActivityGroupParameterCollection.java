/*
 * Map of activity group parameters keyed by name, with factory methods supplying the matching
 * condition and parameter types; lookups pair an ActivityGroupCondition with the stored
 * ActivityGroupParameter by name.
 */
package ar.com.quavivo.common.workflow.config;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

public class  ActivityGroupParameterCollection
       extends ParameterCollectionHashMap
{

	/**
	 * Parameters of any other type are silently dropped through the caught ClassCastException, and
	 * a repeated name replaces the earlier entry.
	 */
	public void addParameter(Parameter _parameter) {
        try {
            ActivityGroupParameter _dataSourceParameter = (ActivityGroupParameter)_parameter;
            parameterHashMap.put(_dataSourceParameter.getName(), _dataSourceParameter);
        }
        catch (ClassCastException _classCastException) {}
	}

	public Condition createCondition() {
		return new ActivityGroupCondition();
	}

	public Parameter createParameter() {
		return new ActivityGroupParameter();
	}

	/**
	 * Returns null when the condition is not an ActivityGroupCondition or when no group has that
	 * name.
	 */
	public Parameter getParameter(Condition _contition) {
        Parameter _parameter = null;        
        try {
            ActivityGroupCondition _dataSourceCondition = (ActivityGroupCondition)_contition;
            _parameter = (Parameter)parameterHashMap.get(_dataSourceCondition.getName());
        }
        catch (ClassCastException _classCastException) {}
        return _parameter;
	}
}
