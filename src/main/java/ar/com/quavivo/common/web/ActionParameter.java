package ar.com.quavivo.common.web;

import ar.com.quavivo.common.configuration.Parameter;

/**
 * Implementation of Parameter Interface. To save the information of the actions.
 * Value is encapsulated in each specific member variable.
 * 
 */
public class ActionParameter extends Parameter
{
  /**
   * Protected member variable that contains the name of this ActionParameter
   */
  protected String name = null;
  
  /**
   * Protected member variable that contains the process of this ActionParameter
   */
  protected String process = null;
  
  /**
   * Protected member variable that contains the forward of this ActionParameter
   */
  protected String forward = null;
  
  /**
   * Protected member variable that contains the error of this ActionParameter
   */
  protected String error = null;
  
  
  /**
   * Gets the error attribute of the ActionParameter object.
   * 
   * @return   The error 
   */
  public String getError()
  {
    return error;
  }
  
  /**
   * Gets the forward attribute of the ActionParameter object
   * 
   * @return   The forward 
   */
  public String getForward()
  {
    return forward;
  }
  
  /**
   * Gets the name attribute of the ActionParameter object
   * 
   * @return The name 
   */
  public String getName()
  {
    return name;
  }
  
  /** 
   * Gets the nameEntity attribute of the ActionParameter object. Return "action" 
   * 
   * @return   The nameEntity value
   */
  public String getNameEntity()
  {
    // A fixed value that does not depend on any field, so every ActionParameter reports "action"
    // whatever its name, process or forward.
    return "action";
  }
  
  /**
   * Gets the process attribute of the ActionParameter object
   * 
   * @return The process 
   */
  public String getProcess()
  {
    return process;
  }
  
  /**
   * Sets the error attribute of the ActionParameter object
   * 
   * @param  newError      The new error value
   */
  public void setError( String newError )
  {
    error = newError;
  }
  
  /**
   * Sets the forward attribute of the ActionParameter object
   * 
   * @param  newForward      The new forward value
   */
  public void setForward( String newForward )
  {
    forward = newForward;
  }
  
  /**
   * Sets the name attribute of the ActionParameter object
   * 
   * @param  newName      The new name value
   */
  public void setName( String newName )
  {
    // The name becomes the map key when ActionParameterCollectionHashMap.addParameter stores this
    // object. Set it before adding, because changing it later does not re-key the stored entry.
    name = newName;
  }
  
  /**
   * Sets the process attribute of the ActionParameter object
   * 
   * @param  newProcess      The new process value
   */
  public void setProcess( String newProcess )
  {
    process = newProcess;
  }
  
}
