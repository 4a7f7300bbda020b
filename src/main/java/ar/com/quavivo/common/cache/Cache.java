/*
 * Contract for key-value caches: store with or without expiry, lookup, clear, a helper that builds
 * keys, and initialize, which implementations use for setup before use.
 */
package ar.com.quavivo.common.cache;

import ar.com.quavivo.common.cache.exception.CacheException;

import java.io.Serializable;

public interface Cache extends Serializable {

    void store(Serializable key, Serializable value, Long expiry) throws CacheException;

    void store(Serializable key, Serializable value) throws CacheException;

    Serializable retrieve(Serializable key);

    boolean contains(Serializable key);

    void clear();

    CacheHelper getCacheHelper();

    void initialize();
    
    
}
