/*
 * A Condition carrying a name, which UnmarshallParameterCollectionHashMap uses as the key to find
 * the matching unmarshall parameter.
 */
package ar.com.quavivo.common.mapping;

import ar.com.quavivo.common.configuration.Condition;

public class UnmarshallCondition extends Condition {

	protected String							name;
	
	public String getName() {
		return name;
	}
	
	public void setName(String aName) {
		name = aName;
	}
}
