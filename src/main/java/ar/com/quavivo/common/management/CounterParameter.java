/*
 * Counter parameter holding a name, description and tooltip; the name is its key in
 * CounterParameterCollectionHashMap.
 */
package ar.com.quavivo.common.management;

import ar.com.quavivo.common.configuration.Parameter;

public class CounterParameter extends Parameter
{
  protected String name = null; 
  protected String description = null;
  protected String tooltip = null;

  public String getDescription()
  {
    return description;
  }

  public String getName()
  {
    return name;
  }

  /**
   * Returns the constant field for every instance, whatever its name.
   */
  public String getNameEntity()
  {
    return "field";
  }

  public String getTooltip()
  {
    return tooltip;
  }

  public void setDescription(String newDescription)
  {
    description = newDescription;
  }

  public void setName(String newName)
  {
    name = newName;
  }

  public void setTooltip(String newTooltip)
  {
    tooltip = newTooltip;
  }
}
