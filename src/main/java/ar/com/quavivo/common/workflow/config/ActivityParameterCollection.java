/*
 * Map of activity parameters keyed by activity name, with factory methods that produce
 * ActivityCondition and ActivityParameter objects; a lookup pairs a condition with the stored
 * parameter by name.
 */
package ar.com.quavivo.common.workflow.config;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

public class  ActivityParameterCollection
       extends ParameterCollectionHashMap
{
    
	/**
	 * A parameter of another type is silently ignored through the caught ClassCastException, and a
	 * repeated name replaces the earlier activity.
	 */
	public void addParameter(Parameter _parameter) {
        try {
            ActivityParameter _dataSourceParameter = (ActivityParameter)_parameter;
            parameterHashMap.put(_dataSourceParameter.getName(), _dataSourceParameter);
        }
        catch (ClassCastException _classCastException) {}
	}

	public Condition createCondition() {
		return new ActivityCondition();
	}

	public Parameter createParameter() {
		return new ActivityParameter();
	}

	/**
	 * Returns null for a condition that is not an ActivityCondition or for an unknown name.
	 */
	public Parameter getParameter(Condition _contition) {
        Parameter _parameter = null;        
        try {
            ActivityCondition _dataSourceCondition = (ActivityCondition)_contition;
            _parameter = (Parameter)parameterHashMap.get(_dataSourceCondition.getName());
        }
        catch (ClassCastException _classCastException) {}
        return _parameter;
	}
}
