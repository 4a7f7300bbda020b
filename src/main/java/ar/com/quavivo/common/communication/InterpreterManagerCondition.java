/*
 * Condition that selects one interpreter manager's parameters by name in
 * InterpreterManagerParameterCollectionHashMap.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Condition;

public class InterpreterManagerCondition extends Condition
{
	protected String name = null;
	
	public InterpreterManagerCondition()
	{
	}
	
	public String getName()
	{
		return name;
	}

	public void setName( String newName )
	{
		name = newName;
	}
	
}
