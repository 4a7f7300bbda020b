/*
 * Condition carrying a process name, which ProcessParameterCollectionHashMap uses as the key to
 * find a parameter.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.Condition;

public class ProcessCondition extends Condition {

    protected String name;

    public ProcessCondition() {
    }

    public String getName() {
        return name;
    }

    public void setName(String aName) {
        name = aName;
    }
}
