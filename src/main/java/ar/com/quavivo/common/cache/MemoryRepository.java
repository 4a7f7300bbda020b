/*
 * Repository that keeps entries in a HashMap, each value wrapped in a CachedObjectImpl with its
 * expiry. maxSize is only reported through getMaxSize; store does not check it, so limiting the
 * size is left to a policy such as the one in LightweightQueryCache.
 */
package ar.com.quavivo.common.cache;

import ar.com.quavivo.common.cache.exception.CacheException;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.log.Priority;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class MemoryRepository extends BaseRepository implements Repository {

	protected HashMap map = null;
	protected int maxSize;
	/**
	 * Used by the constructors that take no size, giving a maximum of 100.
	 */
	private static int defaultSize = 100;

	public MemoryRepository(int size) throws ConfigurationException {
		this(null, size);
	}

	public MemoryRepository(Cache cache) {
		this(cache, defaultSize);
	}
	
	public MemoryRepository() throws ConfigurationException {
		this(null, defaultSize);
	}

	public MemoryRepository(Cache cache, int size) {
		this.cache = cache;
		// The maximum size is also used as the map's initial capacity.
		this.map = new HashMap(size);
		this.maxSize = size;
	}

	public void store(Serializable key, Serializable val, Long expiry) throws CacheException {
		// Storing an existing key replaces its wrapper, which resets that entry's creation time.
		map.put(key, new CachedObjectImpl(val, expiry));
	}
	
	public Serializable retrieve(Serializable key) {
		CachedObject _object = (CachedObject)map.get(key);
		if(_object != null) {
			// getValue also records this read as the entry's last use.
			return _object.getValue();	
		}		
		// Absent keys give null here. A key stored with a null value also gives null, but contains
		// returns true for it.
		return null;
	}

	public boolean contains(Serializable key) {
		return this.map.containsKey(key);
	}

	public void clear() {
		
		try {
			this.map.clear();
			// The log message includes the owning cache, which prints as null if no cache was set.
			// A failure to create the logger is ignored after the map has already been cleared.
			this.createLogger().log(Priority.INFO,"Memory Repository for: "+this.cache+" cleared");
		} catch(ConfigurationException _exception) {}
	}

	/* (non-Javadoc)
	 * @see Repository#getSize()
	 */
	public int getSize() {
		return this.map.keySet().size();
	}

	/* (non-Javadoc)
	 * @see Repository#getMaxSize()
	 */
	public int getMaxSize() {
		return this.maxSize;
	}

	/* (non-Javadoc)
	 * @see Repository#getNamesSet()
	 */
	public Set getNamesSet() {
		// This returns the map's live key view, so removing through it also removes entries from
		// the repository.
		return this.map.keySet();
	}

	/* (non-Javadoc)
	 * @see Repository#remove(Serializable)
	 */
	public void remove(Serializable key) {
		this.map.remove(key);

	}

}
