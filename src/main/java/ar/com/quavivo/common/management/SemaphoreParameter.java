/*
 * Bean holding one semaphore's configuration as strings: a name, a description, a tooltip and
 * yellow, green and red values. SemaphoreParameterCollectionHashMap stores these by name, so the
 * name must be set before the parameter is added.
 */
package ar.com.quavivo.common.management;

import ar.com.quavivo.common.configuration.Parameter;

public class SemaphoreParameter extends Parameter {

/**
 * Holds semaphore configurations
 */
	protected String name = null;
	protected String description = null;
	protected String tooltip = null;
	/**
	 * The three color values are kept as raw strings, and nothing in this class parses or checks
	 * them.
	 */
	protected String yellow = null;
	protected String green = null;
	protected String red = null;

	public String getDescription() {
		return description;
	}

	public String getGreen() {
		return green;
	}

	public String getName() {
		return name;
	}

	/**
	 * The entity name is fixed for this type and does not depend on any field.
	 */
	public String getNameEntity() {
		return "semaphore";
	}

	public String getRed() {
		return red;
	}

	public String getTooltip() {
		return tooltip;
	}

	public String getYellow() {
		return yellow;
	}

	public void setDescription(String newDescription) {
		description = newDescription;
	}

	public void setGreen(String newGreen) {
		green = newGreen;
	}

	public void setName(String newName) {
		name = newName;
	}

	public void setRed(String newRed) {
		red = newRed;
	}

	public void setTooltip(String newTooltip) {
		tooltip = newTooltip;
	}

	public void setYellow(String newYellow) {
		yellow = newYellow;
	}
}
