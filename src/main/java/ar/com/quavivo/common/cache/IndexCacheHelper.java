/*
 * Key helper that uses the given string or object itself as the cache key, unchanged.
 */
package ar.com.quavivo.common.cache;

import java.io.Serializable;

public class IndexCacheHelper implements CacheHelper {

	/**
	 * @see CacheHelper#getKey(String)
	 */
	public Serializable getKey(String string) {
		return string;
	}
	
	public Serializable getKey(Serializable object){
		return object;
	}

}
