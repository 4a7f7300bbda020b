/*
 * Settings of one interpreter in a chain. These are its code, which keys it; the class to load and
 * an optional jar URL; its position in the chain; and an optional message type that overrides the
 * manager's default.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Parameter;

public class InterpreterParameter extends Parameter
{
	protected String code = null;
	/**
	 * Chain position, default 0; lower values run first once the manager sorts the chain.
	 */
	protected int iSequence = 0;
	protected String classname = null;
	protected boolean bPooleable = true;
	protected int iCount = 0;
	/**
	 * Null loads the class from the class path; otherwise this is a URL to the jar that holds the
	 * class.
	 */
	protected String jarfile = null;
	/**
	 * Class name of the Message subtype this interpreter's output is created as; null means the
	 * manager's default.
	 */
	protected String messagetype = null;

	public InterpreterParameter()
	{
	}
	
	public String getClassname()
	{
		return classname;
	}

	public String getCode()
	{
		return code;
	}

	public int getCount()
	{
		return iCount;
	}

	public String getJarfile()
	{
		return jarfile;
	}

	public String getNameEntity()
	{
		return "interpreter";
	}

	public boolean getPooleable()
	{
		return bPooleable;
	}

	public int getSequence()
	{
		return iSequence;
	}

	public void setClassname( String newClassname )
	{
		classname = newClassname;
	}

	public void setCode( String newCode )
	{
		code = newCode;
	}

	public void setCount( int newCount )
	{
		iCount = newCount;
	}

	public void setJarfile( String newJarfile )
	{
		jarfile = newJarfile;
	}

	public void setPooleable( boolean newPooleable )
	{
		bPooleable = newPooleable;
	}

	public void setSequence( int newSequence )
	{
		iSequence = newSequence;
	}

	public void setMessagetype( String newMessageType )
	{
		messagetype = newMessageType;
	}

	public String getMessagetype()
	{
		return messagetype;
	}

}
