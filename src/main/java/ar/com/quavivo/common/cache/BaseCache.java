/*
 * Abstract base for caches. It holds the repository, storage policy and key helper that concrete
 * caches fill in. The two-argument store forwards to the abstract three-argument store with a
 * fixed default expiry.
 */
package ar.com.quavivo.common.cache;

import ar.com.quavivo.common.cache.exception.CacheException;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.log.Logger;

import java.io.Serializable;

public abstract class BaseCache implements Cache {

	/**
	 * The expiry used when callers do not give one; it is passed through unchanged to the
	 * three-argument store.
	 */
	private Long defaultLong = new Long(1000);
	protected Repository repository = null;
	protected StoragePolicy cachePolicy = null;
	protected CacheHelper cacheHelper = null;
	
	/* (non-Javadoc)
     * @see Cache#store(Serializable, Serializable, Long)
     */
    public abstract void store(Serializable key, Serializable val, Long expiry) throws CacheException;

	/* (non-Javadoc)
     * @see Cache#store(Serializable, Serializable)
     */
    public void store(Serializable key, Serializable val) throws CacheException {
		store(key, val, defaultLong);

	}

	/* (non-Javadoc)
     * @see Cache#retrieve(Serializable)
     */
    public abstract Serializable retrieve (Serializable key);

	/* (non-Javadoc)
     * @see Cache#contains(Serializable)
     */
    public abstract boolean contains(Serializable key);

	/* (non-Javadoc)
     * @see Cache#clear()
     */
    public abstract void clear();

	public Logger getLogger() throws ConfigurationException {
		// The logger is looked up by the runtime class, so each subclass logs under its own name.
		return Logger.getLogger(getClass());	
	}
    
}
