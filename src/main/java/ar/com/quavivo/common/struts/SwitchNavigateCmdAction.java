/*
 * Navigation action that switches the Struts module before forwarding. Both the forwardName
 * parameter and the module parameter must be present.
 */
package ar.com.quavivo.common.struts;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.RequestUtils;

public class SwitchNavigateCmdAction extends AbstractNavigateCmdAction implements ActionConstants {
	public SwitchNavigateCmdAction() {
	}

	public void executeBeforeForwarding(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		String pageName = request.getParameter(ActionConstants.FORWARD_NAME);

		String moduleName = request.getParameter(ActionConstants.MODULE_NAME);

		// If either parameter is missing, a ServletException is thrown, so no forward is built.
		if ((pageName == null) || (moduleName == null)) {
			throw new ServletException("P\ufffdgina o m\ufffddulo en NULL");
		} else {
			// Makes the named module the current one for this request, so the forward that follows
			// is handled under that module's configuration.
			RequestUtils.selectModule(moduleName, request, this.getServlet().getServletContext());
		}
	}

}
