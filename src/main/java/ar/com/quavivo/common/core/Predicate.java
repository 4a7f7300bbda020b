/*
 * Base for tests that accept or reject an object; subclasses implement evaluate and may read the
 * condition set beforehand.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.Condition;

public abstract class Predicate {

    protected Condition condition = null;


    public void initialize() {
    }

    public abstract boolean evaluate(Object aObject);

    public void setCondition(Condition condition) {
        this.condition = condition;
    }
}
