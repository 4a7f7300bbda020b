package ar.com.quavivo.common.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class DataSourceFactory implements ObjectFactory
{
	/**
	 * Instantiates the adapter named in the reference and lets it build a pooled
	 * or plain data source; any failure yields null.
	 */
	public Object getObjectInstance(Object _object, Name _name, Context _context,	Hashtable	_hashtable) throws Exception 
	{
	
	try
	{	
		Reference  _reference = (Reference)	_object; 
		// The adapter address holds a class name that must extend Adapter and have a no-argument
		// constructor.
		String _adapterString	= (String) _reference.get("adapter").getContent();	
		
		if ( _adapterString == null ) return null;
		
		Adapter _adapter = (Adapter)	Class.forName(_adapterString).newInstance();
		
		// Only the literal "true" selects the pooled path; DataSourceReference writes that value
		// only when pool is set.
		if ( _reference.get("pool") != null &&	"true".equals((String)_reference.get("pool").getContent())	)
			return _adapter.createConnectionPoolDataSource(_reference); 
		else
			return _adapter.createDataSource(_reference); 
	}	
	catch(Exception	_exception){	
		// Every failure, including an unknown adapter or missing address, is reported and turned
		// into null.
		_exception.printStackTrace();
	return null;	}		
	
	}
}
