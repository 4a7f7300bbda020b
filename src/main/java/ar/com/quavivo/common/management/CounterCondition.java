/*
 * Condition carrying a name, used by CounterParameterCollectionHashMap as the lookup key for
 * counter parameters.
 */
package ar.com.quavivo.common.management;

import ar.com.quavivo.common.configuration.Condition;

public class CounterCondition extends Condition
{
  protected String name;

  public String getName()
  {
    return name;
  }

  public void setName(String aName)
  {
    name = aName;
  }
}
