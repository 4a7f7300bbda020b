/*
 * Adds to Condition a settable name, which stays null until setName is called.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Condition;

/**
 * Adds a name facility
 * 
 */
public class CommunicationCondition extends Condition {

	protected String name = null;
		
	public String getName() {
		return name;
	}
	
	public void setName(String newName) {
		name = newName;
	}
}
