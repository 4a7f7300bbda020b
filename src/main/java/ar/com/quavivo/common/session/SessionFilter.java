/*
 * Servlet filter that, on each request, makes sure an HttpSession exists, wraps it in a new
 * HTTPSession and registers the wrapper with the per-thread SessionManager before the rest of the
 * chain runs. Code running later on the same thread can then look the wrapper up by the
 * HTTPSession class name. init must run first, because createSession and destroySession use the
 * logger it obtains.
 */
package ar.com.quavivo.common.session;

import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SessionFilter implements Filter {
	Logger logger = null;
	
	
	public SessionFilter() {		
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain filterChain) throws IOException, ServletException {
		createSession(request);		
		try {
			filterChain.doFilter(request, response);
		} finally {
			// Runs even when the chain throws, but it only writes a debug line, so the registered
			// wrapper stays in the thread's map.
			destroySession(request);
		}
	}

	public void init(FilterConfig filterconfig) throws ServletException {
		try {
			logger = Logger.getLogger(this.getClass());
		} catch (ConfigurationException e) {
			throw new ServletException(e.getMessage());
		}
	}

	public void createSession(ServletRequest request) throws IOException,
			ServletException {
		if (logger.isLogging (Priority.DEBUG)) {
			logger.log (Priority.DEBUG, "Creating Session");
		}
		
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		// Passing true creates a session when the request has none, so a wrapper is registered on
		// every request.
		HttpSession httpSession = httpRequest.getSession(true);
		SessionManager sessionManager = SessionManager.getInstance();
		logger.log (Priority.FATAL, "Session timeout: " + httpSession.getMaxInactiveInterval());
		sessionManager.registerSession(new HTTPSession(httpSession));
	}

	public void destroySession(ServletRequest request) throws IOException,
	ServletException {
		if (logger.isLogging (Priority.DEBUG)) {
			logger.log (Priority.DEBUG, "Destroing Session");
		}
	}

}
