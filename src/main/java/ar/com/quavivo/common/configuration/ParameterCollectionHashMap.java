package ar.com.quavivo.common.configuration;

import java.util.Collection;
import java.util.HashMap;

/**
 * ParameterCollectionHashMap<br>
 * <br>
 * <b>Purpose:</b><br>
 * Acts as a node of the configuration tree, can have more or not children.
 * Can have any amount of Parameters.<br>
 * <br>
 */

public abstract class ParameterCollectionHashMap extends ParameterCollection
{

	protected HashMap parameterHashMap = new HashMap();

	public ParameterCollectionHashMap()
	{
		super();
	}

	public abstract void addParameter(Parameter parameter);

	/**
	 * Clear this collection
	 */
	public void clear()
	{
		parameterHashMap.clear();
	}

	/**
	 * @see ar.com.quavivo.common.configuration.ParameterCollection#createParameter()
	 */
	public abstract Parameter createParameter();

	/*
	 * Returns all the parameters of this collection
	 */
	public Collection getAllParameters()
	{
		return parameterHashMap.values();
	}

	/*
		 * @see ParameterCollection#getParameter(Condition)
		 */
	public abstract Parameter getParameter(Condition condition);
}
