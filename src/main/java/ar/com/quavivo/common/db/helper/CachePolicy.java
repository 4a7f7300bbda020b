package ar.com.quavivo.common.db.helper;

import java.util.Enumeration;

/**
 * Keys and values are plain Objects. Put throws CacheEvictionException when the object cannot be
 * inserted, and listeners are told before an object is discarded.
 */
public interface CachePolicy {

	/**
     * Place an object in the cache.
     */
    public void put(Object key, Object value)
    		throws CacheEvictionException;


    /**
     * Obtain an object in the cache
     */
    public Object get(Object key);


    /**
     * Remove an object from the cache
     */
    public void remove(Object key);


    /**
     * Remove all objects from the cache
     */
    public void removeAll();


    /**
     * Enumerate all objects in the cache.
     */
    public Enumeration elements();


    /**
     * Add a listener which is notified of cache actions
     */
    public void addListener( CachePolicyListener listener );

    /**
     * Remove a listener which is notified of cache actions
     */
    public void removeListener( CachePolicyListener listener );

}
