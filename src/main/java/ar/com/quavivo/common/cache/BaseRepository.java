/*
 * Abstract base for repositories. It keeps a back-reference to the owning cache and gives default
 * lookups. With these defaults, retrieve always returns null and contains always returns false, so
 * a subclass must override both for stored entries to be found.
 */
package ar.com.quavivo.common.cache;

import ar.com.quavivo.common.cache.exception.CacheException;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.log.Logger;

import java.io.Serializable;

public abstract class BaseRepository implements Repository {

	protected Cache cache;

	public void setCache(Cache cache) {
		this.cache = cache;
	}

	/**
	 * @return La Implementacion de Logger por Default
	 * @throws ConfigurationException
	 */
	protected Logger createLogger() throws ConfigurationException {
		// Looked up on the runtime class, so messages are attributed to the concrete repository.
		return Logger.getLogger(this.getClass());
	}
	
	public abstract void store(Serializable key, Serializable val,
			Long expiry) throws CacheException;

	/* (non-Javadoc)
	 * @see Repository#retrieve(Serializable)
	 */
	public Serializable retrieve(Serializable key) {
		return null;
	}

	/* (non-Javadoc)
	 * @see Repository#contains(Serializable)
	 */
	public boolean contains(Serializable key) {
		return false;
	}

	public abstract void clear();

}
