/*
 * Struts ActionServlet subclass whose init only passes on to the standard Struts initialization.
 */
package ar.com.quavivo.common.struts;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.apache.struts.action.ActionServlet;

public class FrameworkActionServlet extends ActionServlet {
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}
}
