package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Condition;

/**
 * Condition with an added code value, set and read only through its accessors.
 */
public class InterpreterCondition extends Condition 
{
	protected String code = null;
	
	/**
	 * Accede al code
	 * @return <{String}> 
	 */
	public String getCode() 
	{
		return code;
	}
	
	/**
	 * Setea el code
	 * @param newCode
	 */
	public void setCode(String newCode)
	{
		code = newCode;
	}
}
