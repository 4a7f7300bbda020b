package ar.com.quavivo.common.cache;

import ar.com.quavivo.common.configuration.ConfigurationException;

import java.util.HashMap;
import java.util.Map;

/**
 * Permite manejar todos los Caches del Sistema
 */
public class CacheManagerSingleton {

    /**
     * Caches are keyed by name; "/" is the default cache, created when the instance is built.
     */
    private boolean initialized = false;
	/**
	 * Static and shared, yet written through instance methods; initialize() writes to it without
	 * synchronization.
	 */
	protected static Map caches = new HashMap();

    private static CacheManagerSingleton instance = null;
    
    
    /**
     * This method returns the cache for the specified cache
     * name. If a cache with the specified name does not exist,
     * this method returns null.
     *
     * @param name the name of the cache.
     * @return the cache for the specified cache name or null if
     *         the cache do not exist.
     */
    public synchronized Cache getCache(Object name) {
    	// Si es null le pongo el valor por defecto
    	if(null == name) {
    		name = "/";
    	}
        return (Cache) caches.get(name);
    }

    /**
     * This method removes the cache for the specified cache
     * name. If a cache with the specified name does not exist,
     * this method does nothing.
     *
     * @param name the name of the cache.
     */
    public synchronized void removeCache(Object name) {
        if (caches.containsKey(name)) {
            caches.remove(name);
        }
    }

    public synchronized boolean hasCache(Object name) {
         return caches.containsKey(name);
    }

    public synchronized Cache putCache(Object name, Cache cache) {
          caches.put(name, cache);
          return cache;
    }

    private CacheManagerSingleton() {
    	try {
	    	caches.put("/", new LightweightQueryCache());
    	} catch(ConfigurationException e) {
    		e.printStackTrace();
    	}
    }
    
    public static CacheManagerSingleton getInstance() {
    	// Lazy creation that is not synchronized; two threads racing here can each build an
    	// instance, and each build replaces the "/" entry.
    	return (null == instance) ? (instance = new CacheManagerSingleton()) : instance;
    }
    
    /**
     * Este metodo se utiliza para Inicializar la estructura de Caches
     * de forma estandarizado
     * Las keys se separa con un "/" ya que es utilizado en querys tipo xpath
     * La key por defectu es el "/"
     * el cache por defecto es LightweightQueryCache
     */
    public void initialize() throws ConfigurationException {
    	// A second call does nothing; keys already present are overwritten only on the first call.
    	if(this.initialized) {   		
    		return;
    	}
    	
    	// Each name gets its own LightweightQueryCache. initialize() links the cache to its
    	// repository.
    	Cache _cache = new LightweightQueryCache();
        _cache.initialize();
    	this.caches.put("/RetailStore/", _cache);
    	
    	_cache = new LightweightQueryCache();
        _cache.initialize();
    	this.caches.put("/Item/", _cache);
    	_cache = new LightweightQueryCache();
        _cache.initialize();
    	this.caches.put("/TransactionType/", _cache);
        _cache = new LightweightQueryCache();
        _cache.initialize();
        this.caches.put("/TaxCategory/", _cache);
        _cache = new LightweightQueryCache();
        _cache.initialize();
        this.caches.put("/POSDepartment/", _cache);
        _cache = new LightweightQueryCache();
        _cache.initialize();
        this.caches.put("/TaxCode/", _cache);
        _cache = new LightweightQueryCache();
        _cache.initialize();
        this.caches.put("/POSIdentity/", _cache);
        _cache = new LightweightQueryCache();
        _cache.initialize();
        this.caches.put("/TaxGroupRule/", _cache);
        _cache = new LightweightQueryCache();
        _cache.initialize();
        this.caches.put("/TaxableGroup/", _cache);
        _cache = new LightweightQueryCache();
        _cache.initialize();
        this.caches.put("/Discount/", _cache);
        _cache = new LightweightQueryCache();
        _cache.initialize();
        // This key has no trailing "/", unlike the others, so lookups must use exactly
        // "/MiscellaneousFee".
        this.caches.put("/MiscellaneousFee", _cache);
                
        this.initialized = true;
    }
}
