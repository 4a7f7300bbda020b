/*
 * Static helpers for Struts actions: they turn an exception into a saved global error plus a log
 * entry, read the default UserCache from the session, and add errors to an ActionErrors.
 */
package ar.com.quavivo.common.struts;

import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class ActionUtils implements WebConstants {

	public static void reportException (Logger logger, int priority, HttpServletRequest request, BaseAction action, String message, Exception exception) {
		
		// The message serves as the ActionError key. When it is null, nothing is saved on the
		// request and the exception is only logged and printed.
		if (message != null) { 
			ActionErrors actionErrors = new ActionErrors();
			ActionError actionError = new ActionError(message);
			actionErrors.add(ActionErrors.GLOBAL_ERROR, actionError);
			action.saveErrors(request, actionErrors);
		}
		
		logger.log(Priority.FATAL, exception);
		exception.printStackTrace();
	}
	
	
	public static UserCache getUserCache(HttpServletRequest request) {
		// getSession() creates a session if none exists, and the result is null when nothing was
		// registered under USER_CACHE.
		return (UserCache)request.getSession().getAttribute(WebConstants.USER_CACHE);
	}

	
	public static void fillActionErrors (ActionErrors actionErrors, String message) {
		ActionError actionError = new ActionError (message);
		actionErrors.add (ActionErrors.GLOBAL_ERROR, actionError);
	}

	
	public static void fillActionErrors (ActionErrors actionErrors, String key, String message) {
		ActionError actionError = new ActionError (message);
		// The error is filed under the given property key instead of the global one.
		actionErrors.add (key, actionError);
	}


}
