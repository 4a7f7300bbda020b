package ar.com.quavivo.common.persistence.sp.config;

import ar.com.quavivo.common.configuration.Parameter;

/**
 * Pairs a field-type name with a class name; StoredProceduresManager loads that class and
 * instantiates it as a Type.
 */
public class FieldTypeParameter extends Parameter {

	public FieldTypeParameter() {}

	private String name = null;

	private String classname = null;

	/**
	 * Returns the classname.
	 *
	 * @return String
	 */
	public String getClassname() {
		return classname;
	}

	/**
	 * Returns the name.
	 *
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the classname.
	 *
	 * @param string The classname to set
	 */
	public void setClassname(String string) {
		classname = string;
	}

	/**
	 * Sets the name.
	 *
	 * @param string The name to set
	 */
	public void setName(String string) {
		name = string;
	}

}
