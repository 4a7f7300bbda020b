/*
 * Struts action base that validates the form, passes the work to executeService and then chooses
 * the forward. A validation failure saves the errors and returns the input forward. Otherwise, a
 * forward returned by executeService is used. If there is none, errors added to the ActionErrors
 * send the user back to the input, and with no errors the success forward is used.
 */
package ar.com.quavivo.common.struts;

import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.services.ServiceLocator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorActionForm;


public abstract class BaseAction extends Action {

	protected Logger logger = null;
	
	public BaseAction() {
		super();
	}
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		ActionErrors errors = null;

		try {
			DynaValidatorActionForm dynaActionForm = null;
			// Without a form, errors stays null and executeService receives null errors. A form of
			// another class throws a ClassCastException here, which is handled by the catch block
			// below.
			if (form != null) {
				dynaActionForm = (DynaValidatorActionForm) form;
	
				errors = dynaActionForm.validate(mapping, request);
                
                if ((errors != null) && !errors.isEmpty()) {
                    saveErrors (request, errors);
                    return mapping.getInputForward();
                } else {
        			if (errors == null) {
        				errors = new ActionErrors();
        			}
                }
			}
            
            ServiceLocator serviceLocator = ServiceLocator.getInstance();
            
			forward = executeService(mapping, dynaActionForm, request, response, errors, serviceLocator);
            
		} catch (Exception e) {
			// The logger is obtained only here, so it stays null on paths that do not throw.
			logger = Logger.getLogger(this.getClass());
			logger.log(Priority.FATAL, this.getClass().getName() + ": There has been an exception" + ". Inner exception: " + e.getMessage());
			logger.log(Priority.FATAL, e);			
			return mapping.findForward(ActionConstants.FAIL);
		}
		finally {
			// This block also runs after every return above, including the one in the catch block.
			// When errors hold entries and no forward was set, it returns the input forward
			// instead of the fail forward.
			if ((errors != null) && (errors.size() > 0)) {
				saveErrors(request, errors);
				if (forward == null)
					return mapping.getInputForward();
			}
			
			if (forward != null) {
				return forward;
			}
		}

		return mapping.findForward(ActionConstants.SUCCESS);
	}

	protected ActionForward executeService(ActionMapping mapping, DynaValidatorActionForm form, HttpServletRequest request, HttpServletResponse response, ActionErrors errors, ServiceLocator serviceLocator) throws Exception {
		return null;
	}

	public void saveErrors(HttpServletRequest request, ActionErrors errors) {
		super.saveErrors(request, errors);
	}
}
