/*
 * A lookup condition carrying the data source name used as the key in
 * DataSourceParameterCollectionHashMap.
 */
package ar.com.quavivo.common.naming;

import ar.com.quavivo.common.configuration.Condition;

public class DataSourceCondition extends Condition
{
	protected String name = null;

	public String getName() 
	{
		return name;
	}

	public void setName(String newName)
	{
		name = newName;
	}	
}
