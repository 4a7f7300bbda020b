/*
 * Stores data source parameters keyed by name and supplies the matching condition and parameter
 * types.
 */
package ar.com.quavivo.common.naming;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

public class DataSourceParameterCollectionHashMap extends ParameterCollectionHashMap
{
	/**
	 * Stores data source parameters by name; other parameter types are ignored.
	 */
	public void addParameter(Parameter _parameter)
	{
		try
		{
			DataSourceParameter _dataSourceParameter = (DataSourceParameter)	_parameter;
			
			// Keyed by getName(), which is the value a DataSourceCondition must carry to find it.
			parameterHashMap.put(_dataSourceParameter.getName(),	_dataSourceParameter);			
		}
		catch(ClassCastException	_classCastException){	}		
	}

	public Condition createCondition()
	{
		return new DataSourceCondition();
	}

	public Parameter createParameter()
	{
		return new	DataSourceParameter();
	}

	/**
	 * Returns null when the condition is not a DataSourceCondition or when no parameter is stored
	 * under its name.
	 */
	public Parameter getParameter(Condition _contition)
	{
		Parameter	_parameter = null;
		
		try
		{
			DataSourceCondition _dataSourceCondition	=	(DataSourceCondition)	_contition;
			
			_parameter = (Parameter) parameterHashMap.get(_dataSourceCondition.getName());	
		}
		catch(ClassCastException _classCastException){}
		return _parameter;
	}	
}
