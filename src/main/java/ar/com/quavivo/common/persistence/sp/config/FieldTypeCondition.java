package ar.com.quavivo.common.persistence.sp.config;

import ar.com.quavivo.common.configuration.Condition;

/**
 * Lookup key for a field-type parameter, matched by name in FieldTypeParameterCollectionHashMap.
 */
public class FieldTypeCondition  extends Condition{

	protected String name;

	/**
	 * Returns the name.
	 *
	 * @return String
	 */
	public String getName() {
		return name;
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
