/*
 * Parameter collection for policy entries, keyed by name. It creates PolicyCondition and
 * PolicyParameter instances, stores each parameter under its name, and looks parameters up by the
 * condition's name.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

public class PolicyParameterCollectionHashMap extends ParameterCollectionHashMap {

    /**
     * Parameters of any other type are dropped silently. A repeated name replaces the earlier
     * entry.
     */
    public void addParameter(Parameter _parameter) {
        try {
            PolicyParameter _dataSourceParameter = (PolicyParameter) _parameter;
            parameterHashMap.put(_dataSourceParameter.getName(), _dataSourceParameter);
        } catch (ClassCastException _classCastException) {
        }

    }

    public Condition createCondition() {
        return new PolicyCondition();
    }

    public Parameter createParameter() {
          return new PolicyParameter();
      }

    /**
     * Returns null for a condition of another type or for a name that is not stored.
     */
    public Parameter getParameter(Condition _contition) {
        Parameter _parameter = null;
        try {
            PolicyCondition _dataSourceCondition = (PolicyCondition) _contition;
            _parameter = (Parameter) parameterHashMap.get(
                    _dataSourceCondition.getName());
        } catch (ClassCastException _classCastException) {
        }

        return _parameter;
    }
}
