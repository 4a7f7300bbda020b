package ar.com.quavivo.common.web;

import ar.com.quavivo.common.configuration.Condition;

/**
 * JavaBean for maintain the action conditions in a map included in the condition.
 * 
 */
public class ActionCondition extends Condition
{
  /**
   * Protected name
   */
  protected String name;
  
  /**
   * Get the name of the ActionCondition
   * @return name
   */
  public String getName()
  {
    return name;
  }
  
  /**
   * Set the name for the ActionCondition
   * @param name the name
   */
  public void setName( String name )
  {
    // This name is the key that ActionParameterCollectionHashMap.getParameter looks up, so it must
    // equal an ActionParameter name exactly.
    this.name = name;
  }
  
}
