/*
 * Cache that forwards store, retrieve, contains and clear straight to its repository, with no
 * storage policy or eviction. initialize must run before any of these calls, because that is where
 * a MemoryRepository is created when no repository was set.
 */
package ar.com.quavivo.common.cache;

import ar.com.quavivo.common.cache.exception.CacheException;
import ar.com.quavivo.common.configuration.ConfigurationException;

import java.io.Serializable;

/**
 * A Cache which store objects by primary key.
 */
public class IndexCache extends BaseCache {

	/**
	 * @see Cache#store(Serializable, Serializable, Long)
	 */
	public void store(Serializable key, Serializable value, Long expiry)
		throws CacheException {
		this.repository.store(key, value, expiry);
	}

	/**
	 * @see Cache#retrieve(Serializable)
	 */
	public Serializable retrieve(Serializable key) {
		return this.repository.retrieve(key);
	}

	/**
	 * @see Cache#contains(Serializable)
	 */
	public boolean contains(Serializable key) {
		return this.repository.contains(key);
	}

	/**
	 * @see Cache#clear()
	 */
	public void clear() {
		this.repository.clear();
	}

	/* (non-Javadoc)
	 * @see Cache#getCacheHelper()
	 */
	public CacheHelper getCacheHelper() {
		// Returns a new IndexCacheHelper on each call rather than the instance that initialize
		// stored in cacheHelper.
		return new IndexCacheHelper();
	}

	public void initialize() {
		try {
			this.cacheHelper = new IndexCacheHelper();
			if(this.repository == null) {
				// A repository set beforehand through the protected field is kept.
				this.repository = new MemoryRepository();
			}
		} catch(ConfigurationException _exception) {
			_exception.printStackTrace();
		}
	}

}
