package ar.com.quavivo.common.qm.config;

import ar.com.quavivo.common.configuration.Condition;

/**
 * Lookup key for QueueParameterCollectionHashMap; only the name is used to find the queue.
 */
public class QueueCondition extends Condition
{

	protected String name;

	/**
	 * @return Returns the name.
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * @param newName The name to set.
	 */
	public void setName(String newName)
	{
		this.name = newName;
	}

}
