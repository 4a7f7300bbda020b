/*
 * Stores communication parameters in the inherited parameterHashMap, keyed by their name, and
 * looks them up by the name carried in a CommunicationCondition. Its factory methods create the
 * matching condition and parameter types.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

public class CommunicationParameterCollectionHashMap extends ParameterCollectionHashMap 
{
	public void addParameter (Parameter _parameter)
	{
		try
		{
			CommunicationParameter _communicationParameter = (CommunicationParameter)_parameter;
			// A second parameter with the same name replaces the first. Anything that is not a
			// CommunicationParameter is dropped without notice by the empty catch.
			parameterHashMap.put(_communicationParameter.getName(), _communicationParameter);
		} // Fin del try
		catch(ClassCastException _classCastException)
		{
		} // Fin del catch
	}

	public Condition createCondition()
	{
		return new CommunicationCondition();
	}

	public Parameter createParameter()
	{
		return new CommunicationParameter();
	}
	
	public Parameter getParameter(Condition _contition)
	{
		Parameter _parameter = null;
		try
		{
			CommunicationCondition _communicationCondition = (CommunicationCondition)_contition;
			// Returns null when the condition is not a CommunicationCondition or no parameter has
			// its name.
			_parameter = 
				(Parameter)parameterHashMap.get(_communicationCondition.getName());
		} // Fin del try
		catch(ClassCastException _classCastException)
		{
		} // Fin del catch
		
		return _parameter;
	}
}
