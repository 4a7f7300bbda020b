package ar.com.quavivo.common.management;

import ar.com.quavivo.common.configuration.Condition;

/**
 * Define the condition of a MonitorParameter
 *
 */
public class MonitorCondition extends Condition {
	/**
	 * Key used to look up a MonitorParameter in the collection.
	 */
	protected String name;

	/**
	 * Default constructor
	 */
	public MonitorCondition() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		name = newName;
	}
}
