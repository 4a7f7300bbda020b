/*
 * Holds one key and its value as plain strings; both stay null until their setters run, and
 * nothing here checks or converts them.
 */
package ar.com.quavivo.common.configuration;

/**
 * Generic key/value configuration entry, selected by SingleCondition (key).
 */
public class SingleParameter extends Parameter
{
	protected String key;

	protected String value;

	public SingleParameter()
	{
		super();
	}

	public String getKey()
	{
		return key;
	}

	public void setKey(String aKey)
	{
		this.key = aKey;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String aValue)
	{
		this.value = aValue;
	}

}
