/*
 * Request parameter names read by the navigation actions, and the forward names that BaseAction
 * returns.
 */
package ar.com.quavivo.common.struts;


public interface ActionConstants {

	public static final String FORWARD_NAME = "forwardName";

	public static final String MODULE_NAME = "module";
	
	public static final String SUCCESS = "success";
	
	public static final String FAIL = "fail";

}
