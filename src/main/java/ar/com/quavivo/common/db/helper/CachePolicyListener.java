package ar.com.quavivo.common.db.helper;

/**
 * Declared to throw CacheEvictionException, so a listener failure can surface from an eviction.
 */
public interface CachePolicyListener {

	/**
	 * Notification that a cached object will be discarded from the cache.
	 */
	public void cacheObjectEvicted( Object obj )
			throws CacheEvictionException;
}
