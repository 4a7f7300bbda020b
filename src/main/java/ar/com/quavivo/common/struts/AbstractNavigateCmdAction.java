/*
 * Navigation action that runs a subclass hook and then forwards, without a redirect, to the path
 * given in the forwardName request parameter. It overrides BaseAction's execute, so form
 * validation and executeService are not used here.
 */
package ar.com.quavivo.common.struts;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;


public abstract class AbstractNavigateCmdAction extends BaseAction implements ActionConstants {
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		executeBeforeForwarding(mapping, form, request, response);

		ActionForward forward = new ActionForward();
		// Name and path both get the raw parameter value, and a missing parameter leaves both
		// null.
		forward.setName (request.getParameter (FORWARD_NAME));
		forward.setPath (request.getParameter (FORWARD_NAME));
		forward.setRedirect (false);
		
		return forward;
	}
	
	public abstract void executeBeforeForwarding(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException;

}
