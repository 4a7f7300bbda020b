/*
 * Stores interpreter manager parameters in the inherited map keyed by name, and finds one by the
 * name in an InterpreterManagerCondition. Parameters or conditions of any other type are ignored:
 * addParameter stores nothing and getParameter returns null.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

public class InterpreterManagerParameterCollectionHashMap extends ParameterCollectionHashMap
{

	public void addParameter( Parameter _parameter )
	{
		try
		{
			InterpreterManagerParameter _interpreterManagerParameter = ( InterpreterManagerParameter ) _parameter;

			// A second parameter with the same name replaces the first.
			parameterHashMap.put( _interpreterManagerParameter.getName(), _interpreterManagerParameter );
		}
		catch ( ClassCastException _classCastException )
		{
		}
	}

	public Condition createCondition()
	{
		return new InterpreterManagerCondition();
	}

	public Parameter createParameter()
	{
		return new InterpreterManagerParameter();
	}

	public Parameter getParameter( Condition _contition )
	{
		Parameter _parameter = null;

		try
		{
			InterpreterManagerCondition _interpreterManagerCondition = ( InterpreterManagerCondition ) _contition;

			_parameter = ( Parameter ) parameterHashMap.get( _interpreterManagerCondition.getName() );
		}
		catch ( ClassCastException _classCastException )
		{
		}

		return _parameter;
	}
}
