package ar.com.quavivo.common.struts.validator;

import ar.com.quavivo.common.scheduler.CronExpression;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.validator.Field;
import org.apache.commons.validator.GenericValidator;
import org.apache.commons.validator.ValidatorAction;
import org.apache.commons.validator.ValidatorUtil;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.Resources;

/**
 * Validator for field enforcement.
 */
public class Validator implements Serializable {
	/**
	 * This method checks that the value, obtained from the field property, 
	 * is a valid cron expression.
	 * @param bean The bean stored on the session, validated by the Commons Validator.  
	 * @param va The <CODE>ValidatorAction</CODE> that is currently being performed. 
	 * @param field The <CODE>Field</CODE> object associated with the current field being validated. 
	 * @param errors The <CODE>ActionMessages</CODE> to add errors to any validation errors that occur  
	 * @param request Current request object.  
	 * @return boolean If the current field's value is a valid cron expression.
	 */
	public static boolean validateCronExpression(
			Object bean,
			ValidatorAction va,
			Field field,
			ActionMessages errors,
			HttpServletRequest request) {
				
		// Stays null until one of the branches below assigns it; the check after them decides the
		// result.
		String strValue = null;
		if (isString(bean)) {
			strValue = (String) bean;
		} else {
			// Reads the configured property of the bean as text; that text, not the bean itself,
			// is what gets tested.
			strValue = ValidatorUtil.getValueAsString(bean, field.getProperty());
		}
		// Blank, null or not a cron expression: the field's error message is filed under its key
		// and the check fails.
		if (GenericValidator.isBlankOrNull(strValue) || !new CronExpression(strValue).isValid()) {
			errors.add(field.getKey(), Resources.getActionError(request, va, field));
 
			return false;
		} else {
			return true;
		}	 
			
	}
 
	/**
	 * Counts null as a String, so a null bean goes down the String branch rather than through a
	 * property lookup.
	 */
	protected static boolean isString(Object o) {
		if (o == null) {
			return true;
		}
 
		// The String class is looked up by name once and cached in a static field on first use.
		if (stringClass == null) {
			stringClass = classForName("java.lang.String");
		}
 
		return stringClass.isInstance(o);
	}
 
	/**
	 * Class object for String
	 */
	static Class stringClass;
	/**
	 * Turns a checked ClassNotFoundException into a NoClassDefFoundError that keeps the original
	 * as its cause.
	 */
	static Class classForName(String name) {
		try {
			 return Class.forName(name);			
		}
		catch (java.lang.ClassNotFoundException ee) {
		throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ee);
		}
	}
	
}
