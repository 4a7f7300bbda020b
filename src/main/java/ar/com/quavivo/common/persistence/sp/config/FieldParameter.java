package ar.com.quavivo.common.persistence.sp.config;

import ar.com.quavivo.common.configuration.Parameter;

/**
 * One stored procedure field read from configuration; every attribute is held as a string, so the
 * index is parsed only when a value is bound.
 */
public class FieldParameter extends Parameter {

	protected String name = null;
	protected String description = null;
	protected String datatype = null;
	protected String map = null;
	protected String index = null;
	protected String format = null;
	
	/**
	 * Returns the datatype.
	 * @return String
	 */
	public String getDatatype() {
		return datatype;
	}

	/**
	 * Returns the description.
	 * @return String
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Returns the format.
	 * @return String
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * Returns the index.
	 * @return String
	 */
	public String getIndex() {
		return index;
	}

	/**
	 * Returns the map.
	 * @return String
	 */
	public String getMap() {
		return map;
	}

	/**
	 * Returns the name.
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Entity name matches the child name "field" used by FieldParameterCollectionHashMap.
	 */
	public String getNameEntity() {
		return "field";
	}
	
	/**
	 * Sets the datatype.
	 * @param newDatatype The datatype to set
	 */
	public void setDatatype(String newDatatype) {
		datatype = newDatatype;
	}

	/**
	 * Sets the description.
	 * @param newDescription The description to set
	 */
	public void setDescription(String newDescription) {
		description = newDescription;
	}

	/**
	 * Sets the format.
	 * @param newFormat The format to set
	 */
	public void setFormat(String newFormat) {
		format = newFormat;
	}

	/**
	 * Sets the index.
	 * @param newIndex The index to set
	 */
	public void setIndex(String newIndex) {
		index = newIndex;
	}

	/**
	 * Sets the map.
	 * @param newMap The map to set
	 */
	public void setMap(String newMap) {
		map = newMap;
	}

	/**
	 * Sets the name.
	 * @param newName The name to set
	 */
	public void setName(String newName) {
		name = newName;
	}

}
