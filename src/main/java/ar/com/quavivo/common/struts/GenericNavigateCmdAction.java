/*
 * Navigation action with an empty hook, so it forwards to the forwardName parameter without doing
 * anything first.
 */
package ar.com.quavivo.common.struts;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class GenericNavigateCmdAction extends AbstractNavigateCmdAction {

	public void executeBeforeForwarding(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
	}

}
