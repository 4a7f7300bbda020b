/*
 * Keeps a map for each thread from session class name to Session, behind one shared SessionManager
 * instance. getInstance creates the current thread's map if it is missing, and registerSession
 * stores a session under its runtime class name. The lookup, remove and close methods all work on
 * that same map. Because the key is the class name, a thread holds at most one session per class,
 * and registering another session of that class replaces the first.
 */
package ar.com.quavivo.common.session;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SessionManager {

	protected static SessionManager sessionManager = null;
	

	/**
	 * Holds one HashMap per thread. The get, remove and close methods expect that map to exist
	 * already, so call getInstance or registerSession on the thread first.
	 */
	protected static ThreadLocal sessionThreadLocal = new ThreadLocal();

	private SessionManager() {

	}

	public static SessionManager getInstance() {
		if (sessionManager != null) {
			Map sessionMap = (Map)sessionThreadLocal.get();
			if (sessionMap == null) {
				sessionMap = new HashMap();
				sessionThreadLocal.set(sessionMap);
			}
			return sessionManager;
		}

		sessionManager = new SessionManager();
		Map sessionMap = new HashMap();
		sessionThreadLocal.set(sessionMap);
		return sessionManager;
	}

	
	public Session getSession(Class clazz) {
		return getSession(clazz.getName());
	}
	
	
	public Session getSession(String name) {
		Map sessionMap = (Map) sessionThreadLocal.get();
		Session session = (Session) sessionMap.get(name);
		return session;
	}

	
	public void registerSession(Session session) {
		if (session == null){
			return;
		}
		Class className = session.getClass(); 
		
		Map sessionMap = (Map) sessionThreadLocal.get();
		if (sessionMap == null) {
			sessionMap = new HashMap();
			sessionThreadLocal.set(sessionMap);
		}
		sessionMap.put(className.getName(), session);
	}
	
	
	public void removeSession(Session session) {
		Map sessionMap = (Map) sessionThreadLocal.get();
		if (session != null) {
			sessionMap.remove(session.getClass().getName());
		}
	}

	
	public void closeSession(Session session) {
		Map sessionMap = (Map) sessionThreadLocal.get();
		if (session != null) {
			removeSession(session);
			session.close();
		}
	}

	
	public void removeSessions() {
		
		Map sessionMap = (Map) sessionThreadLocal.get();
		sessionMap.clear();
	}
	
	
	public void closeSessions() {
		Map sessionMap = (Map) sessionThreadLocal.get();
		Collection collection = sessionMap.values();
		Iterator iterator = collection.iterator();
		while (iterator.hasNext()) {
			Session itSession = (Session) iterator.next();
			itSession.close();
		}
		
		removeSessions();
	}
}
