package ar.com.quavivo.common.configuration;

public class SingleCondition extends Condition
{
	/**
	 * This key is looked up directly in the parameter map of SingleParameterCollectionHashMap.
	 */
	protected String key;

	/**
	 * Constructor for SingleCondition.
	 */
	public SingleCondition()
	{
		super();
	}

	/**
	 * Returns the aKey.
	 * @return String
	 */
	public String getKey()
	{
		return key;
	}

	/**
	 * Sets the aKey.
	 * @param aKey The aKey to set
	 */
	public void setKey(String aKey)
	{
		this.key = aKey;
	}

}
