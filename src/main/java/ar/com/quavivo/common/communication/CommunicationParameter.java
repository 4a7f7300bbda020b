package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Parameter;

/**
 * One transport entry of the communication configuration. When getClient() is true,
 * CommunicationManager skips the entry while creating server communications.
 */
public class CommunicationParameter extends Parameter 
{
	protected String name = null;
	protected String classname = null;
	protected boolean bClient = false;
	protected int iCount = 0;
	protected int iInit = 0;
	
	/**
	 * Accede al classname
	 * @return <{String}> 
	 */
	public String getClassname() 
	{
		return classname;
	}

	/**
	 * Accede al name
	 * @return <{String}> 
	 */
	public String getName() 
	{
		return name;
	}

	/**
	 * Fixed entity name for this parameter type.
	 */
	public String getNameEntity() 
	{
		return "communication";
	}

	/**
	 * Setea el classname
	 * @param newClassname
	 */
	public void setClassname(String newClassname) 
	{
		classname = newClassname;
	}

	/**
	 * Setea el name
	 * @param newName
	 */
	public void setName(String newName) 
	{
		name = newName;
	}

	/**
	 * Setea si el transporte es cliente
	 * @param _client
	 */
	public void setClient(boolean _client) 
	{
		bClient = _client;
	}

	/**
	 * Indica si el transporte es cliente
	 * @return <{boolean}> 
	 */
	public boolean getClient() {
		return bClient;
	}

	public int getCount()
	{
		return iCount;
	}

	public int getInit()
	{
		return iInit;
	}

	/**
	 * Setea iCount
	 * 
	 * @param _count
	 */
	public void setCount(int _count)
	{
		this.iCount = _count;
	}

	public void setInit(int _init)
	{
		this.iInit = _init;
	}
}
