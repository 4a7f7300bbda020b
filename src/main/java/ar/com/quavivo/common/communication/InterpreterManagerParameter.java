/*
 * Settings of one interpreter pool entry read from configuration: its name, pool sizes, default
 * message type, and an optional separate configuration file with its rules file. InterpreterPool
 * sizes each pool from count and init, and InterpreterManager uses the message type and files when
 * building its chain.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Parameter;

public class InterpreterManagerParameter extends Parameter
{
	protected String name = null;
	protected String classname = null;
	protected boolean bPooleable = true;
	/**
	 * Passed with init to the Pool constructor; how each one bounds the pool is decided by Pool.
	 */
	protected int iCount = 0;
	protected int iInit = 0;
	/**
	 * Class name of the default Message subtype for interpreters that name none.
	 */
	protected String messagetype = null;

	/**
	 * When set, the manager builds its own configuration from this file and configurationrulesfile
	 * instead of using the shared one.
	 */
	protected String configurationfile = null; 
	protected String configurationrulesfile = null; 
	
	public String getClassname()
	{
		return classname;
	}

	public int getCount()
	{
		return iCount;
	}

	public int getInit()
	{
		return iInit;
	}

	public String getName()
	{
		return name;
	}

	public String getNameEntity()
	{
		return "interpretermanager";
	}

	public boolean getPooleable()
	{
		return bPooleable;
	}

	public void setClassname( String newClassname )
	{
		classname = newClassname;
	}

	public void setCount( int newCount )
	{
		iCount = newCount;
	}

	public void setInit( int newInit )
	{
		iInit = newInit;
	}

	public void setName( String newName )
	{
		name = newName;
	}

	public void setPooleable( boolean newPooleable )
	{
		bPooleable = newPooleable;
	}

	
	public String getMessagetype()
	{
		return messagetype;
	}
	
	public void setMessagetype( String messagetype )
	{
		this.messagetype = messagetype;
	}

	
	public String getConfigurationfile()
	{
		return configurationfile;
	}
	
	public String getConfigurationrulesfile()
	{
		return configurationrulesfile;
	}

	public void setConfigurationfile( String string )
	{
		configurationfile = string;
	}
	
	public void setConfigurationrulesfile( String string )
	{
		configurationrulesfile = string;
	}
	
}
