/*
 * Stores DAO parameters in the inherited parameterHashMap, keyed by interface name. Lookups take a
 * DAO condition that carries the same interface name, and inputs of the wrong type are ignored
 * without error.
 */
package ar.com.quavivo.common.persistence.config;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

public class DAOParameterCollectionHashMap extends ParameterCollectionHashMap {

    /**
     * A parameter that is not a DAOParameter is dropped silently. A second parameter with the same
     * interface name replaces the first.
     */
    public void addParameter(Parameter parameter) {
        try {
            DAOParameter _daoParameter = (DAOParameter) parameter;
            parameterHashMap.put(_daoParameter.getInterfacename(), _daoParameter);
        } catch (ClassCastException classCastException) {
            // the parameter hasn't the correct type
        }
    }

    public Parameter createParameter() {
        return new DAOParameter();
    }
    
    /**
     * Returns null when the condition is not a DAOCondition or when nothing is stored under its
     * interface name.
     */
    public Parameter getParameter(Condition condition) {
        Parameter _parameter = null;
        try {
            DAOCondition _condition = (DAOCondition) condition;
            _parameter = (Parameter) parameterHashMap.get(_condition.getInterfacename());
        } catch (ClassCastException classCastException) {
            // the condition hasn't the correct type
        }
        return _parameter;
    }

    public Condition createCondition() {
        return new DAOCondition();
    }

}
