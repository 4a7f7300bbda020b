/*
 * A naming reference that carries a data source's settings as string addresses, with its class
 * name and factory class taken from the parameter. DataSourceFactory reads the "adapter" and
 * "pool" addresses, and adapters read the connection addresses. A setting that is unset leaves out
 * its address entirely, so looking it up on the reference gives null.
 */
package ar.com.quavivo.common.naming;

import javax.naming.Context;
import javax.naming.Reference;
import javax.naming.StringRefAddr;

public class DataSourceReference extends Reference 
{
	/**
	 * Copies every configured data source setting into a string address of the reference.
	 */
	public DataSourceReference(DataSourceParameter _dataSourceParameter)
	{
		// The class name is what Adapter compares against; the factory may be null, and no factory
		// location is given.
		super(_dataSourceParameter.getClassname(), _dataSourceParameter.getFactory(), null);
		
		// One variable is reused for every address; each add keeps its own instance.
		StringRefAddr _stringRefAddr = null;
				
		if ( _dataSourceParameter.getUser() != null )
		{
			_stringRefAddr	=	new StringRefAddr("user", _dataSourceParameter.getUser()); 
			add(_stringRefAddr);			
		}
		if ( _dataSourceParameter.getPassword()	!=	null	)
		{
			_stringRefAddr	=	new StringRefAddr("password", _dataSourceParameter.getPassword());
			add(_stringRefAddr);	
		}
		if ( _dataSourceParameter.getServer()	!= null )
		{
			_stringRefAddr = new StringRefAddr("server", _dataSourceParameter.getServer()); 
			add(_stringRefAddr);							
		}
		if ( _dataSourceParameter.getDatabase() != null )
		{
			_stringRefAddr = new StringRefAddr("database", _dataSourceParameter.getDatabase()); 
			add(_stringRefAddr);							
		}	
		// A port of 0 counts as unset; for example, 50000 is stored as the string "50000".
		if ( _dataSourceParameter.getPort() != 0 )
		{
			_stringRefAddr = new StringRefAddr("port", Integer.toString(_dataSourceParameter.getPort())); 
			add(_stringRefAddr);							
		}																				
		if ( _dataSourceParameter.getAdapter() != null )
		{
			_stringRefAddr = new StringRefAddr("adapter", _dataSourceParameter.getAdapter()); 
			add(_stringRefAddr);							
		}	
		if ( _dataSourceParameter.getDriver() != null )
		{
			_stringRefAddr = new StringRefAddr("driver", _dataSourceParameter.getDriver()); 
			add(_stringRefAddr);							
		}																												
		if ( _dataSourceParameter.getHost() != null )
		{
			_stringRefAddr = new StringRefAddr("host", _dataSourceParameter.getHost()); 
			add(_stringRefAddr);							
		}																												
		if ( _dataSourceParameter.getName() != null )
		{
			_stringRefAddr = new StringRefAddr("name", _dataSourceParameter.getName()); 
			add(_stringRefAddr);							
		}	
		// Only a true flag writes an address, and its value "true" is exactly what
		// DataSourceFactory checks.
		if ( _dataSourceParameter.getPool() )
		{
			_stringRefAddr = new StringRefAddr("pool", "true"); 
			add(_stringRefAddr);							
		}							
		if ( _dataSourceParameter.getMaxPoolSize() != 0 )
		{
			// This type string starts with a capital letter, unlike the others, so any lookup must
			// use the same spelling.
			_stringRefAddr = new StringRefAddr("MaxPoolSize", Integer.toString(_dataSourceParameter.getMaxPoolSize())); 
			add(_stringRefAddr);							
		}														
	}
	/**
	 * Falls back to the object factories system property when no factory was configured.
	 */
	public String	getFactoryClassName()
	{
	
		// Order of resolution: the configured factory first, then the java.naming.factory.object
		// system property returned as is, and otherwise null.
		String _factoryString	=	super.getFactoryClassName();
		
		if ( _factoryString != null )	return _factoryString;
		
		_factoryString =	System.getProperty(Context.OBJECT_FACTORIES);
		
		if ( _factoryString != null )	return _factoryString;
		
		return null;
	
	}
}
