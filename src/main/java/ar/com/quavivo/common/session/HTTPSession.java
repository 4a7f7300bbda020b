/*
 * Adapts a servlet HttpSession to the Session type: get, set, add, remove and getMap work directly
 * on the wrapped session's attributes, and close invalidates it. The dto is the exception, because
 * it is held only in this wrapper object and is never stored as a session attribute. Logging is
 * optional, and the wrapper keeps working if the logger cannot be obtained.
 */
package ar.com.quavivo.common.session;

import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class HTTPSession extends Session {
	/**
	 * Stays null when the lookup in the constructor fails, which is why every log call checks it
	 * first.
	 */
	Logger logger = null;
	
	Object dto = null;
	
	
	HttpSession httpSession = null;

	public HTTPSession(HttpSession httpSession) {
		this.httpSession = httpSession;
		
		try {
			logger = Logger.getLogger(this.getClass());
		} catch (Exception e) {
		}
		
	}

	public void close() {
		httpSession.invalidate();
	}

	public void add(Map map) {
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			// Keys are turned into strings with toString, so any key type is accepted, but a null
			// key throws.
			Map.Entry entry = (Map.Entry) it.next();
			
			httpSession.setAttribute(entry.getKey().toString(), entry.getValue());
		}
	}

	public Object get(String key) {
		if (logger != null && logger.isLogging(Priority.DEBUG)) {
			logger.log (Priority.DEBUG, "Get attribute " + key);
		}
		return this.httpSession.getAttribute(key);
	}

	public Map getMap() {
		Enumeration attributes = this.httpSession.getAttributeNames();
		// Returns a detached copy, so later changes to this map do not reach the session.
		Map map = new HashMap();

		while (attributes.hasMoreElements()) {
			String keyObject = (String) attributes.nextElement();
			Object value = httpSession.getAttribute(keyObject);

			map.put(keyObject, value);
		}

		return map;
	}

	public void remove(String key) {
		if (logger != null && logger.isLogging(Priority.DEBUG)) {
			logger.log (Priority.DEBUG, "Remove attribute: " + key);
		}
		this.httpSession.removeAttribute(key);
	}

	public void set(String key, Object obj) {
		if (logger != null && logger.isLogging (Priority.DEBUG)) {
			logger.log (Priority.DEBUG, "Adding attribute " + key + " value: " + obj);
		}
		this.httpSession.setAttribute(key, obj);
	}

	public Object getDto() {
		return dto;
	}

	public void setDto(Object dto) {
		this.dto = dto;
	}

	
	
}
