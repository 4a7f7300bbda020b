package ar.com.quavivo.common.configuration;

import java.util.Collection;

/**
 * Every method is empty and every accessor returns null, so lookups here always fall through to
 * the parent and transversal links.
 */
public class ParameterCollectionHashtable extends ParameterCollection
{

	/**
	 * Constructor for ParameterCollectionHashtable.
	 */
	public ParameterCollectionHashtable()
	{
		super();
	}

	/**
	 * @see ar.com.quavivo.common.configuration.ParameterCollection#clear()
	 */
	public void clear()
	{
		// forget about it
	}

	/**
	 * @see ar.com.quavivo.common.configuration.ParameterCollection#addParameter(Parameter)
	 */
	protected void addParameter(Parameter parameter)
	{
		// forget about it
	}

	/**
	 * @see ar.com.quavivo.common.configuration.ParameterCollection#createCondition()
	 */
	public Condition createCondition()
	{
		// forget about it
		return null;
	}

	/**
	 * @see ar.com.quavivo.common.configuration.ParameterCollection#createParameter()
	 */
	public Parameter createParameter()
	{
		// forget about it
		return null;
	}

	/**
	 * @see ar.com.quavivo.common.configuration.ParameterCollection#getAllParameters()
	 */
	public Collection getAllParameters()
	{
		// forget about it
		return null;
	}

	/**
	 * @see ar.com.quavivo.common.configuration.ParameterCollection#getParameter(Condition)
	 */
	protected Parameter getParameter(Condition condition)
	{
		// forget about it
		return null;
	}

}
