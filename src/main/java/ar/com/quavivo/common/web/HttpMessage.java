package ar.com.quavivo.common.web;

import ar.com.quavivo.common.communication.Message;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for maintaining the message between the Web and JBSF.
 * 
 */
public class HttpMessage extends Message
{
  
  /**
   * Multivalue hash map. 
   */
  Map collectionsHashMap = new HashMap();
  
  /**
   * Values of the parameter hash map.
   */
  HashMap parameterHashMap = new HashMap();
  
  /**
   * Get the value that corresponding to the parameter hash map. 
   * @return   The field names 
   */
  public Collection getFieldsName()
  {
    // Lists single-valued parameters only; multi-valued ones are listed by
    // getMultiValueFieldNames. The result is a live key-set view of the map.
    return parameterHashMap.keySet();
  }
  
  /**
   * Gets the parameter that corresponding to the name of the parameter hash map. 
   * @param name   The name of the parameter
   * @return   The field from hash map
   */
  public String getParameter( String name )
  {
    // Returns null for an unknown name, and also for a name held only in the multi-value map.
    return ( String ) parameterHashMap.get( name );
  }
  
  /**
   * Set a parameter on the value that correspond to a name
   * @param key  The name of the parameter
   * @param value  The value the parameter to set
   */
  public void setParameter( String key, String value )
  {
    parameterHashMap.put( key, value );
  }
  
  /**
   * Get the multivalue field names of the collection maps hash.
   * @return   The multivalue field names
   */
  public Collection getMultiValueFieldNames()
  {
    return collectionsHashMap.keySet();
  }
   
  /**
   * Gets the field of the collection maps corresponding to the name.
   * @param name The name
   * @return   The field from hash map
   */
  public String[] getMultiValueField( String name )
  {
    return ( String[] ) collectionsHashMap.get( name );
  }
  
  /**
   * Set a multivalue field on the value that correspond to a name
   * @param key  The name of the field
   * @param value  The value the field to set
   */
  public void setMultiValueField( String key, String[] value )
  {
    // The array is stored as given, so later changes to it are visible through getMultiValueField.
    collectionsHashMap.put( key, value );
  }
  
}
