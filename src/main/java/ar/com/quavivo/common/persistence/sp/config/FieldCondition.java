package ar.com.quavivo.common.persistence.sp.config;

import ar.com.quavivo.common.configuration.Condition;

/**
 * Lookup key for a field parameter; the index must match the key FieldParameterCollectionHashMap
 * stores under.
 */
public class FieldCondition extends Condition {

	protected String index = null;

	/**
	 * Returns the index.
	 * @return String
	 */
	public String getIndex() {
		return index;
	}

	/**
	 * Sets the index.
	 * @param aName The index to set
	 */
	public void setIndex(String aName) {
		index = aName;
	}

}
