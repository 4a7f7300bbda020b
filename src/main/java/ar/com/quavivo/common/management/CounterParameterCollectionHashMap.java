/*
 * Keyed collection of counter parameters: parameters are added and fetched by name, a
 * CounterCondition names the one to fetch, and the factories create the matching condition and
 * parameter types.
 */
package ar.com.quavivo.common.management;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

public class CounterParameterCollectionHashMap extends ParameterCollectionHashMap
{
  protected String objectname = null;
  protected String description = null;  
  /**
   * Non-counter parameters are ignored silently; a second parameter with the same name replaces
   * the first.
   */
  public void addParameter(Parameter _parameter)
  {
    try
    {
      CounterParameter _resourceParameter = (CounterParameter)_parameter;
      parameterHashMap.put(_resourceParameter.getName(), _resourceParameter);
    }
    catch(ClassCastException _classCastException)
    {};    
  }
  public Condition createCondition()
  {
    return new CounterCondition();
  }
  public Parameter createParameter()
  {
    return new CounterParameter();
  }
  /**
   * Returns the constant class for every instance.
   */
  public String getChildName()
  {
    return "class";
  }
  public String getDescription()
  {
    return description;
  }
  public String getObjectname()
  {
    return objectname;
  }
  /**
   * Returns null when the condition is not a CounterCondition or no stored parameter has its name.
   */
  public Parameter getParameter(Condition _contition)
  {
    Parameter _parameter = null;
    try
    {
      CounterCondition _resourceCondition = (CounterCondition)_contition;
      _parameter = (Parameter)parameterHashMap.get(_resourceCondition.getName());
    }
    catch(ClassCastException _classCastException)
    {}
    return _parameter;      
  }
  public void setDescription(String newDescription)
  {
    description = newDescription;
  }
  public void setObjectname(String newObjectname)
  {
    objectname = newObjectname;
  }
}
