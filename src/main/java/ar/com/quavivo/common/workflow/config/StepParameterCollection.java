package ar.com.quavivo.common.workflow.config;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

/**
 * Steps keyed by name, kept in document order (Activity chains them in that order); a duplicate
 * name replaces the earlier step, and non-step parameters are ignored.
 */
public class  StepParameterCollection
       extends ParameterCollectionHashMap
{
	{
		parameterHashMap = new java.util.LinkedHashMap();
	}

	public void addParameter(Parameter _parameter) {
        try {
            StepParameter _dataSourceParameter = (StepParameter)_parameter;
            parameterHashMap.put(_dataSourceParameter.getName(), _dataSourceParameter);
        }
        catch (ClassCastException _classCastException) {}
	}

	public Condition createCondition() {
		return new StepCondition();
	}

	public Parameter createParameter() {
		return new StepParameter();
	}

	/**
	 * Returns null for a wrong condition type or an unknown step name.
	 */
	public Parameter getParameter(Condition _contition) {
		Parameter _parameter = null;        
		try {
			StepCondition _dataSourceCondition = (StepCondition)_contition;
			_parameter = (Parameter)parameterHashMap.get(_dataSourceCondition.getName());
		}
		catch (ClassCastException _classCastException) {}
		return _parameter;
	}
}
