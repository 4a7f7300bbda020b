/*
 * Bean holding one field-mapping entry as strings: name, xpath, create, child and format.
 * UnmarshallParameterCollectionHashMap stores entries by name, so the name must be set before the
 * entry is added.
 */
package ar.com.quavivo.common.mapping;

import ar.com.quavivo.common.configuration.Parameter;

public class UnmarshallParameter extends Parameter {

/**
 * Holds Unmarshall configurations
 */

	protected String name = null;
	protected String xpath = null;
	protected String create = null;
	protected String child = null;
	protected String format = null;

	public String getChild() {
		return child;
	}

	public String getCreate() {
		return create;
	}

	public String getFormat() {
		return format;
	}

	public String getName() {
		return name;
	}

	/**
	 * The entity name is fixed for this type and does not depend on any field value.
	 */
	public String getNameEntity() {
		return "field";
	}

	public String getXpath() {
		return xpath;
	}

	public void setChild(String newChild) {
		child = newChild;
	}

	public void setCreate(String newCreate) {
		create = newCreate;
	}

	public void setFormat(String newFormat) {
		format = newFormat;
	}

	public void setName(String newName) {
		name = newName;
	}

	public void setXpath(String newXpath) {
		xpath = newXpath;
	}
}
