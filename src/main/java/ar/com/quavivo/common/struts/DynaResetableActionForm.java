/*
 * Dynamic validator form whose two reset overloads both set the properties back to the initial
 * values configured for the mapping, so values from earlier requests do not carry over.
 */
package ar.com.quavivo.common.struts;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorActionForm;

public class DynaResetableActionForm extends DynaValidatorActionForm {
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		super.initialize(mapping);
	}
	
	public void reset(ActionMapping mapping, ServletRequest request) {
		super.initialize(mapping);
	}
}
