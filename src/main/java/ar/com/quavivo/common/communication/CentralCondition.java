/*
 * Condition whose name is kept in msgType, null until setName is called, and returned unchanged by
 * getName.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Condition;

public class CentralCondition extends Condition {

  protected String msgType = null;
    
  public CentralCondition () {
      super();
  }

  public String getName () {
      return msgType;
  }
  
  public void setName(String newName) {
      msgType = newName;
  }
  
}
