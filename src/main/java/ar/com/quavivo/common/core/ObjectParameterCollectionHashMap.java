/*
 * Parameter collection for object entries, keyed by object name. It creates ObjectCondition and
 * ObjectParameter instances, stores each parameter under its name, and looks parameters up by the
 * condition's name.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;



public class ObjectParameterCollectionHashMap extends ParameterCollectionHashMap {

    /**
     * Parameters of any other type are dropped silently. A second parameter with the same name
     * replaces the first.
     */
    public void addParameter(Parameter _parameter) {
        try {
            ObjectParameter _resourceParameter = (ObjectParameter) _parameter;
            parameterHashMap.put(_resourceParameter.getName(), _resourceParameter);
        } catch (ClassCastException _classCastException) {
        }

    }

    public Condition createCondition() {
        return new ObjectCondition();
    }

    public Parameter createParameter() {
        return new ObjectParameter();
    }
    
    /**
     * Returns null for a condition of another type or for a name that is not stored.
     */
    public Parameter getParameter(Condition _contition) {
        Parameter _parameter = null;
        try {
            ObjectCondition _resourceCondition = (ObjectCondition) _contition;
            _parameter = (Parameter) parameterHashMap.get(
                    _resourceCondition.getName());
        } catch (ClassCastException _classCastException) {
        }

        return _parameter;
    }
}
