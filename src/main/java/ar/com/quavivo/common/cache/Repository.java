package ar.com.quavivo.common.cache;

import ar.com.quavivo.common.cache.exception.CacheException;

import java.io.Serializable;
import java.util.Set;

/**
 * Storage behind a cache. Size and key-set methods let storage policies choose what to evict.
 */
public interface Repository extends Serializable {

	void store(Serializable key, Serializable value, Long expiry) throws CacheException;

	Serializable  retrieve(Serializable key);

	boolean contains(Serializable key);

	void clear();
    
    /**
     * Back-reference to the owning cache.
     */
    void setCache(Cache storeCache);
    
    /**
     * Devuelve la cantidad de objetos dentro del repositorio
     */
    int getSize();
    
    /**
     * Devuelve el tamaño maximo del reporsitorio
     */
    int getMaxSize();
    
    /**
     * Devuelve el conjunto de nombres que utiliza para hacer cache
     */
    Set getNamesSet();
    
    /**
     * Borra un objeto del caché
     */
    void remove(Serializable key);
}
