/*
 * Container callbacks that log the id of each servlet session as it is created and as it is
 * destroyed, both at FATAL priority. If the logger cannot be obtained, the event goes unlogged and
 * the session itself is unaffected.
 */
package ar.com.quavivo.common.session;

import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;


public class HTTPSessionListener implements HttpSessionListener {
	
	public HTTPSessionListener() {
		
	}
	
	public void sessionCreated(HttpSessionEvent sessionEvent) {
		try {
			Logger logger = Logger.getLogger(this.getClass());
			logger.log (Priority.FATAL, "sessionCreated" + sessionEvent.getSession().getId());
		} catch (ConfigurationException e) {
		}
	}

	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
		try {
			Logger logger = Logger.getLogger(this.getClass());
			logger.log (Priority.FATAL, "sessionDestroyed" + sessionEvent.getSession().getId());
			
		} catch (ConfigurationException e) {
		}
	}

}
