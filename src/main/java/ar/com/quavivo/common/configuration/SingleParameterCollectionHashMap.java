/*
 * A hash-map collection node that stores SingleParameter values by key and answers SingleCondition
 * lookups by the same key.
 */
package ar.com.quavivo.common.configuration;

public class SingleParameterCollectionHashMap extends ParameterCollectionHashMap
{

	/**
	 * Constructor for SingleParameterCollectionHashMap.
	 */
	public SingleParameterCollectionHashMap()
	{
		super();
	}

	/**
	 * @see ar.com.quavivo.common.configuration.ParameterCollectionHashMap#addParameter(Parameter)
	 */
	public void addParameter(Parameter parameter)
	{
		try
		{
			// A parameter of any other type is dropped silently, and a second parameter with an
			// existing key replaces the first.
			SingleParameter _singleParameter = (SingleParameter) parameter;
			parameterHashMap.put(_singleParameter.getKey(), _singleParameter);
		} catch (ClassCastException classCastException)
		{
			// do nothing
		}
	}

	/**
	 * @see ar.com.quavivo.common.configuration.ParameterCollection#createCondition()
	 */
	public Condition createCondition()
	{
		return new SingleCondition();
	}

	/**
	 * @see ar.com.quavivo.common.configuration.ParameterCollectionHashMap#createParameter()
	 */
	public Parameter createParameter()
	{
		return new SingleParameter();
	}

	/**
	 * @see ar.com.quavivo.common.configuration.ParameterCollectionHashMap#getParameter(Condition)
	 */
	public Parameter getParameter(Condition condition)
	{

		Parameter _parameter = null;
		try
		{
			// A condition of any other type yields null, which lets ParameterCollection.get go on
			// to the parent and transversal collections.
			SingleCondition _singleCondition = (SingleCondition) condition;
			_parameter = (Parameter) parameterHashMap.get(_singleCondition.getKey());

		} catch (ClassCastException classCastException)
		{
			// do nothing
		}

		return _parameter;
	}
}
