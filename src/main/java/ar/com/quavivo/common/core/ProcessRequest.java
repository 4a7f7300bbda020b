/*
 * Serializable request context passed to Process.startProcess, holding string-keyed values plus
 * one optional DTO object.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.context.Context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ProcessRequest implements Context,Serializable {
    Map hashMap =new HashMap();
    Object dtoObject = null;

    public ProcessRequest() {
    }

    public void add(Map _map) {
        hashMap.putAll(_map);
    }

    public Object get(String _string) {
        return hashMap.get(_string);
    }

    /**
     * Returns the live map, so edits through it change this request.
     */
    public Map getMap() {
        return hashMap;
    }

    public void set(String _string, Object _object) {
        hashMap.put(_string,_object);
    }

    public void remove(String _string)
    {
        hashMap.remove(_string);
    }

    public Object getDto()
    {
      return dtoObject;
    }

    public void setDto(Object _object)
    {
      this.dtoObject = _object;
    }

      /**
       * Lists only the keys, comma-separated, in HashMap iteration order; keys a and b give "a, b"
       * or "b, a", and an empty map gives "".
       */
      public String toStringProperties() {
       if (this.getMap() != null) {
               StringBuffer _buffer = new StringBuffer();
               Iterator _iter = this.getMap().entrySet().iterator();

               while (_iter.hasNext()) {
                   java.util.Map.Entry _entrySet = (java.util.Map.Entry) _iter.
                           next();
                   _buffer.append(_entrySet.getKey().toString());
                   if (_iter.hasNext()) {
                       _buffer.append(", ");
                   }
               }
               return _buffer.toString();

       }
       return "";
   }
}
