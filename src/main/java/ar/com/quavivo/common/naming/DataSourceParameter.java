/*
 * Holds one configured data source's settings. DataSourceReference turns each non-null string, a
 * true pool flag and each non-zero number into a string address of a naming reference, where
 * DataSourceFactory and the adapters read them.
 */
package ar.com.quavivo.common.naming;

import ar.com.quavivo.common.configuration.Parameter;

public class DataSourceParameter extends Parameter 
{
	/**
	 * Key under which DataSourceParameterCollectionHashMap stores this parameter.
	 */
	String name =	null;
	/**
	 * Becomes the reference class name that an adapter compares with its own class names.
	 */
	String	classname	=	null;
	/**
	 * Class name that DataSourceFactory instantiates as the Adapter.
	 */
	String adapter = null;
	String server =	null;
	String database =	null;
	String user =	null;
	String password =	null;
	/**
	 * When null, DataSourceReference falls back to the object factories system property.
	 */
	String factory =	null;
	String driver =	null;
	String host =	null;
	/**
	 * When true, a "pool" address is added, which sends DataSourceFactory down the pooled path.
	 */
	boolean pool = false;
	/**
	 * Zero means unset, and no "port" address is written.
	 */
	int iPort	=	0;
	/**
	 * Zero means unset, and no "MaxPoolSize" address is written.
	 */
	int maxPoolSize = 0;
	
	
	public String getAdapter() 
	{
		return adapter;
	}

	public String	getClassname()
	{
		return classname;	
	}

	public String getDatabase()
	{
		return database;
	}

	public String getDriver()
	{
		return driver;
	}	

	public String getFactory()
	{
		return factory;	
	}

	public String	getHost()
	{
		return host;	
	}

	public String	getName()
	{
		return name;	
	}

	public String	getNameEntity()
	{
		return "datasource";
	}

	public String getPassword()
	{			
		return password;
	}

	public boolean getPool()
	{
		return pool;
	}

	public int getPort()
	{
		return iPort;	
	}

	public String getServer()
	{
		return server;
	}	

	public String getUser()
	{
		return user;
	}
	
	/**
	 * Returns the same flag as getPool.
	 */
	public boolean isPool() 
	{
		return pool;
	}

	public void setAdapter(String newAdapter)
	{
		adapter = newAdapter;
	}

	public void setClassname(String newClassname)
	{
		classname = newClassname;
	}

	public void setDatabase(String newDatabase)
	{
		this.database = newDatabase;
	}

	public void setDriver(String	newDriver)
	{
		this.driver	=	newDriver;
	}

	public void setFactory(String newFactory)
	{
		this.factory = newFactory;			
	}	

	public void setHost(String	newHost)
	{
		this.host	=	newHost;
	}	

	public void setName(String newName)
	{
		this.name	=	newName;
	}

	public void setPassword(String newPassword)
	{
		this.password	=	newPassword;
	}

	public void setPool(boolean newPool)
	{
		pool = newPool;
	}

	public void setPort(int newPort)
	{
		this.iPort = newPort;
	}

	public void setServer(String newServer)
	{
		this.server	=	newServer;
	}	

	public void setUser(String newUser)
	{
		this.user = newUser;
	}	

	public int getMaxPoolSize() 
	{
		return maxPoolSize;
	}

	public void setMaxPoolSize(int newMaxPoolSize)
	{			
		maxPoolSize = newMaxPoolSize;
	}
}
