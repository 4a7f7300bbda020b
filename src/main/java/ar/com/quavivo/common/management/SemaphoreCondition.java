/*
 * A Condition carrying a name, which SemaphoreParameterCollectionHashMap uses as the key to find
 * the matching semaphore parameter.
 */
package ar.com.quavivo.common.management;

import ar.com.quavivo.common.configuration.Condition;

public class SemaphoreCondition extends Condition {

	protected String							name;
	
	public String getName() {
		return name;
	}
	
	public void setName(String aName) {
		name = aName;
	}
}
