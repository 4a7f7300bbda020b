/*
 * Stores interpreter parameters in the inherited map keyed by code, and finds one by the code in
 * an InterpreterCondition. Parameters or conditions of other types are ignored: nothing is stored,
 * and lookup returns null.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

public class InterpreterParameterCollectionHashMap extends ParameterCollectionHashMap
{

	public void addParameter( Parameter _parameter )
	{
		try
		{
			InterpreterParameter _interpreterParameter = ( InterpreterParameter ) _parameter;

			// A repeated code replaces the earlier entry, so codes must be unique within a
			// collection.
			parameterHashMap.put( _interpreterParameter.getCode(), _interpreterParameter );
		}
		catch ( ClassCastException _classCastException )
		{
		}
	}

	public Condition createCondition()
	{
		return new InterpreterCondition();
	}

	public Parameter createParameter()
	{
		return new InterpreterParameter();
	}

	public Parameter getParameter( Condition _contition )
	{
		Parameter _parameter = null;

		try
		{
			InterpreterCondition _interpreterCondition = ( InterpreterCondition ) _contition;

			_parameter = ( Parameter ) parameterHashMap.get( _interpreterCondition.getCode() );
		}
		catch ( ClassCastException _classCastException )
		{
		}

		return _parameter;
	}
}
