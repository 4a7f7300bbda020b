/*
 * Keeps QueueParameter entries in the inherited parameterHashMap, keyed by queue name. A
 * QueueCondition holding the same name retrieves an entry. createParameter and createCondition
 * return the concrete types that addParameter and getParameter cast to.
 */
package ar.com.quavivo.common.qm.config;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

/**
 * The collection of all {@link QueueParameter} objects.
 */
public class QueueParameterCollectionHashMap extends ParameterCollectionHashMap
{
/*
 *  (non-Javadoc)
 * @see ParameterCollection#addParameter(ar.com.quavivo.common.configuration.Parameter)
 */
public void addParameter(Parameter _parameter)
{
	try
	{
		// A parameter that is not a QueueParameter fails this cast and is ignored without error.
		QueueParameter _dataSourceParameter = (QueueParameter) _parameter;
		// Adding a second queue with an existing name overwrites the first entry.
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
	return new QueueCondition();
}


/* (non-Javadoc)
 * @see ar.com.quavivo.common.configuration.ParameterCollection#createParameter()
 */
public Parameter createParameter()
{
	return new QueueParameter();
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
		// A non-QueueCondition fails the cast, leaving the result null, just as when no queue has
		// that name.
		QueueCondition _dataSourceCondition = (QueueCondition) _contition;
		_parameter = (Parameter) this.parameterHashMap.get(_dataSourceCondition.getName());
	} catch(ClassCastException _classCastException)
	{}
	return _parameter;
}

}
