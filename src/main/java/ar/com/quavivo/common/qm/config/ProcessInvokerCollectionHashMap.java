/*
 * Stores ProcessInvokerParameter entries in the inherited parameterHashMap, keyed by each
 * parameter's name. Lookups use the name carried in a ProcessInvokerCondition. The two factory
 * methods return the parameter and condition types that addParameter and getParameter accept.
 */
package ar.com.quavivo.common.qm.config;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

public class ProcessInvokerCollectionHashMap extends ParameterCollectionHashMap
{

/*
 *  (non-Javadoc)
 * @see ParameterCollection#addParameter(ar.com.quavivo.common.configuration.Parameter)
 */
public void addParameter(Parameter _parameter)
{
	try
	{
		// Any other Parameter subtype fails this cast, and the exception is swallowed, so nothing
		// is stored.
		ProcessInvokerParameter _dataSourceParameter = (ProcessInvokerParameter) _parameter;
		// A later parameter with the same name replaces the earlier one.
		this.parameterHashMap.put(_dataSourceParameter.getName(), _dataSourceParameter);
	} catch(ClassCastException _classCastException)
	{}
}

/*
 *  (non-Javadoc)
 * @see ar.com.quavivo.common.configuration.ParameterCollection#createCondition()
 */
public Condition createCondition()
{
	return new ProcessInvokerCondition();
}


/* (non-Javadoc)
 * @see ar.com.quavivo.common.configuration.ParameterCollection#createParameter()
 */
public Parameter createParameter()
{
	return new ProcessInvokerParameter();
}

/*
 *  (non-Javadoc)
 * @see ar.com.quavivo.common.configuration.ParameterCollection#getParameter(ar.com.quavivo.common.configuration.Condition)
 */
public Parameter getParameter(Condition _contition)
{
	Parameter _parameter = null;
	try
	{
		// A condition of another type fails the cast, so the method returns null, the same result
		// as an unknown name.
		ProcessInvokerCondition _dataSourceCondition = (ProcessInvokerCondition) _contition;
		_parameter = (Parameter) this.parameterHashMap.get(_dataSourceCondition.getName());
	} catch(ClassCastException _classCastException)
	{}
	return _parameter;
}

}
