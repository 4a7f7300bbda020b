/*
 * Keeps service parameters in the inherited hash map, keyed by business interface name. It creates
 * ServiceParameter and ServiceCondition objects, so entries and queries use matching types.
 */
package ar.com.quavivo.common.services.config;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

public class ServiceParameterCollectionHashMap extends ParameterCollectionHashMap {
  /**
   * A parameter of any other type is dropped without error; a second entry with the same interface
   * name replaces the first.
   */
  public void addParameter(Parameter _parameter) {
    try {
      ServiceParameter _serviceParameter=(ServiceParameter) _parameter;
      parameterHashMap.put(_serviceParameter.getBusinessinterface(),_serviceParameter);
    }
    catch (ClassCastException _classCastException) {
    }
  }

  public Parameter createParameter() {
    return new ServiceParameter();
  }
  public Condition createCondition() {
    return new ServiceCondition();
  }
  /**
   * Returns null if the condition is not a ServiceCondition or if no entry matches its interface
   * name.
   */
  public Parameter getParameter(Condition _contition) {
    Parameter _parameter=null;
    try {
      ServiceCondition _serviceCondition= (ServiceCondition) _contition;
      _parameter=(Parameter)parameterHashMap.get(_serviceCondition.getBusinessinterface());
    }
    catch (ClassCastException _classCastException) {
    }
    return _parameter;
  }
  public String getTagName() {
    return "services";
  }
}
