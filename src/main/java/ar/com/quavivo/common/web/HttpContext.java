package ar.com.quavivo.common.web;

import ar.com.quavivo.common.context.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for maintaining the context.
 * 
 */
public class HttpContext implements Context
{
  /**
   * The hash map to store the object and attribute 
   */
  protected Map hashMap = new HashMap();
  
  /**
   * The Data Transfer Object
   */
  public Object dto;
  
  /**
   * Adds a MAP
   * @param hashMap 
   */
  public void add( Map hashMap )
  {
    // Entries from the given map overwrite existing entries with the same key.
    this.hashMap.putAll( hashMap );
  }
  
  /**
   * Gets the object according to the attribute
   * @param arribute   The attribute to find the object
   * @return   The Object
   */
  public Object get( String arribute )
  {
    return hashMap.get( arribute );
  }
  
  /**
   * Gets a MAP
   * @return   The MAP 
   */
  public Map getMap()
  {
    // Returns the map itself, not a copy. HttpTask copies every entry of it into request
    // attributes.
    return hashMap;
  }
  
  /**
   * Set a value for a key
   * @param key  The key
   * @param value  The value
   */
  public void set( String key, Object value )
  {
    hashMap.put( key, value );
  }
  
  /**
   * Removes the values for a key
   * @param key  The key to remove the values
   */
  public void remove( String key )
  {
    hashMap.remove( key );
  }
  
  /**
   * Get the dto attribute
   * @return   the dto
   */
  public Object getDto()
  {
    return dto;
  }
  
  /**
   * Sets the dto attribute
   * @param object   The object to set
   */
  public void setDto( Object object )
  {
    // The DTO is kept outside the map, so HttpTask does not copy it into request attributes.
    this.dto = object;
  }
}
