/*
 * Condition carrying a name, which PolicyParameterCollectionHashMap uses as the key to look up a
 * policy parameter.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.Condition;

public class PolicyCondition extends Condition {

    protected String name;

    public PolicyCondition() {
    }

    public String getName() {
        return name;
    }

    public void setName(String newName) {
        name = newName;
    }

}
