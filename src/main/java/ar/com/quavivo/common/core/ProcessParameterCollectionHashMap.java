/*
 * Stores ProcessParameter entries by name and finds them with a ProcessCondition carrying that
 * name; its factory methods create those same two types, so callers get instances that match.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

public class ProcessParameterCollectionHashMap extends
                                               ParameterCollectionHashMap {

    public ProcessParameterCollectionHashMap() {
    }

    /**
     * A parameter of another type is silently ignored, and a repeated name replaces the earlier
     * entry.
     */
    public void addParameter(Parameter _parameter) {
        try {
            ProcessParameter _resourceParameter =
                    (ProcessParameter) _parameter;
            this.parameterHashMap.put(_resourceParameter.getName(),
                    _resourceParameter);
        } catch (ClassCastException _classCastException) {

        }
    }

    public ar.com.quavivo.common.configuration.Condition createCondition() {
        return new ar.com.quavivo.common.core.ProcessCondition();
    }

    public Parameter createParameter() {
        return new ar.com.quavivo.common.core.ProcessParameter();
    }

    /**
     * Returns null when the condition is not a ProcessCondition or when no parameter has its name.
     */
    public Parameter getParameter(ar.com.quavivo.common.configuration.Condition _contition) {
        Parameter _parameter = null;
        try {
            ProcessCondition _resourceCondition =
                    (ProcessCondition) _contition;
            _parameter = (Parameter) this.parameterHashMap.get(_resourceCondition.
                    getName());
        } catch (ClassCastException _classCastException) {
        }
        return _parameter;
    }
}
