/*
 * Condition that carries a name, which ObjectParameterCollectionHashMap uses as its lookup key.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.Condition;

public class ObjectCondition extends Condition {

    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String aName) {
        name = aName;
    }

}
