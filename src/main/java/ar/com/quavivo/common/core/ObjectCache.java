/*
 * Maps each Class key to one cached object in a HashMap. Putting an existing key replaces its
 * object, invalidateContents swaps in a new empty map, and invalidateRow drops a single key.
 */
package ar.com.quavivo.common.core;

import java.util.HashMap;

public class ObjectCache {

    private HashMap objectCache = new HashMap();

    public ObjectCache() {
    }



    public boolean containsKey(Class _keyClass){
        return objectCache.containsKey(_keyClass);
    }
    
    public void put(Class _keyClass, Object _object){
        objectCache.put(_keyClass, _object);
    }


    public Object get(Class keyClass ){
        return objectCache.get(keyClass);
    }

    public void invalidateContents(){
        objectCache = new HashMap();
    }
    

    public void invalidateRow(Class _keyClass) {
    	objectCache.remove(_keyClass);
    }
}
