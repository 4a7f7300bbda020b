/*
 * Map-backed Context created by Process.createContext; values are stored and read by string key.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.context.Context;

import java.util.HashMap;
import java.util.Map;

public class ProcessContext implements Context {
    Map hashMap =new HashMap();
    public ProcessContext() {
    }

    public void add(Map _map) {
        hashMap.putAll(_map);
    }

    public Object get(String _string) {
        return hashMap.get(_string);
    }

    /**
     * Returns the live map, so edits through it show up in get.
     */
    public Map getMap() {
        return hashMap;
    }

    public void set(String _string, Object _object) {
        hashMap.put(_string,_object);
    }

    public void remove(String _string) {
        hashMap.remove(_string);
    }

    /**
     * No DTO is kept: getDto always returns null and setDto discards its argument.
     */
    public Object getDto()
    {
      return null;
    }

    public void setDto(Object _object)
    {
    }
}
