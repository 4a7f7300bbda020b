package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.Parameter;

/**
 * Configuration entry that names a policy, selected by PolicyCondition (name).
 */
public class PolicyParameter extends Parameter {

	protected String name;

    public PolicyParameter() {
    }

    public String getName() {
        return name;
    }

    /**
     * Always returns "policy", whatever name is set.
     */
    public String getNameEntity() {
        return "policy";
    }

    public void setName(String aName) {
        name = aName;
    }

}
