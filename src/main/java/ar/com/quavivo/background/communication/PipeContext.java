/*
 * Holds per-request data for one pipe exchange: named values in a map plus a separate DTO slot.
 * PipeTask hands a new one to the manager's execute, then reads the reply message and the terminal
 * back out of it by name.
 */
package ar.com.quavivo.background.communication;

import ar.com.quavivo.common.context.Context;

import java.util.HashMap;
import java.util.Map;

public class PipeContext implements Context {

	protected Map hashMap = new HashMap();
	protected Object dto = null;
	
	public PipeContext() {
		super();
	}


	/* (non-Javadoc)
	 * @see ar.com.quavivo.common.context.Context#add(java.util.Map)
	 */
	public void add(Map _map) {

		// Copies the entries in; keys already present take the incoming values.
		hashMap.putAll(_map);

	}

	/* (non-Javadoc)
	 * @see ar.com.quavivo.common.context.Context#get(java.lang.String)
	 */
	public Object get(String _string) {
		return hashMap.get(_string);
	}

	/* (non-Javadoc)
	 * @see ar.com.quavivo.common.context.Context#getMap()
	 */
	public Map getMap() {
		// Returns the live map, so changes made through it show up in get.
		return hashMap;
	}

	/* (non-Javadoc)
	 * @see ar.com.quavivo.common.context.Context#set(java.lang.String, java.lang.Object)
	 */
	public void set(String _string, Object _object) {
		hashMap.put(_string, _object);

	}

	/* (non-Javadoc)
	 * @see ar.com.quavivo.common.context.Context#remove(java.lang.String)
	 */
	public void remove(String _string) {
		hashMap.remove(_string);
	}

	/* (non-Javadoc)
	 * @see ar.com.quavivo.common.context.Context#getDto()
	 */
	public Object getDto() {
		return dto;
	}

	/* (non-Javadoc)
	 * @see ar.com.quavivo.common.context.Context#setDto(java.lang.Object)
	 */
	public void setDto(Object object) {
		dto = object;
	}
	
	

}
