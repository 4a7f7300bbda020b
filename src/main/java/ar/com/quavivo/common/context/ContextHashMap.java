/*
 * Implements the context with a HashMap for the keyed values and a separate field for the extra
 * object, with no copying or checks.
 */
package ar.com.quavivo.common.context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ContextHashMap implements Context , Serializable{
	
	Map hashMap = new HashMap();
	Object dto;
	
	public void add( Map _map ){
		hashMap.putAll( _map );
	}
	
	public Object get( String _string ){
		return hashMap.get( _string );
	}
	
	/**
	 * Returns the live map, so changes made through it show up in this context.
	 */
	public Map getMap() {
		return hashMap;
	}
	
	public void set( String _string , Object _object ) {
		hashMap.put( _string , _object );
	}
	
	public void remove( String _string ) {
		hashMap.remove( _string );
	}
	
	

	public String toString(){
	  Set _keySet = hashMap.keySet();
	  StringBuffer _strBuffer = new StringBuffer( "\n" );
	  
	  Iterator iter = _keySet.iterator();
	  while ( iter.hasNext() ) {
		// Each key is cast to String, so a non-string key added through the live map fails here.
		String _key = ( String ) iter.next(); 
		_strBuffer.append( _key + "= " + String.valueOf( hashMap.get( _key ) ) + "\n");	
	  
	  }
	  
	  return _strBuffer.toString();
	}

    public Object getDto() {
        return dto;
    }

    public void setDto(Object object) {
        dto = object;
    }

}
