/*
 * Query cache that puts a round-robin storage policy in front of a repository and builds keys with
 * OQLQueryCacheHelper. On store, the policy decides whether there is room; if not, a block of
 * entries is removed first, and the value is stored in both cases. When built with a persistence
 * file, each store, retrieve and clear serializes the whole cache object to that file. initialize
 * links the repository back to this cache.
 */
package ar.com.quavivo.common.cache;

import ar.com.quavivo.common.cache.exception.CacheException;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.log.Priority;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A lightweight cache implementation oriented to lightweight query cache
 * Tiene una repository y una RoundRobinStoragePolicy
 */
public class LightweightQueryCache extends BaseCache {

	private File persistenceFile;
	private boolean persistent;
	
	public LightweightQueryCache(Repository repository, File persistenceFile) throws ConfigurationException {
		
		if(persistenceFile != null) {
			this.persistent = true;
			this.persistenceFile = persistenceFile;
		} else {
			this.persistent = false;
		}
		
		this.repository = repository;
		this.cacheHelper = new OQLQueryCacheHelper();
		// We put a storage policy that will delete cacheBlocks when cache capacity is reached
		this.cachePolicy = new RoundRobinStoragePolicy((new Double(repository.getMaxSize() * 0.2)).intValue());
		this.cachePolicy.setRepository(repository);
	}

	public LightweightQueryCache(Repository repository) throws ConfigurationException {
		this(repository, null);
	}

	public LightweightQueryCache() throws ConfigurationException {
		this(new MemoryRepository(), null);
	}

	public void initialize() {
		// Gives the repository its owning cache, which MemoryRepository uses in its clear log
		// message.
		this.repository.setCache(this);
	}
    
	/**
	 * @see Cache#store(Serializable, Serializable, Long)
	 */
	public void store(Serializable key, Serializable value, Long expiry)
		throws CacheException {
		
		if(this.cachePolicy.canStore(key)) {
			this.repository.store(key, value, expiry);
		} else { 	
			// removeBlock frees room through the policy's own repository reference, which was set
			// to the same repository in the constructor.
			this.cachePolicy.removeBlock();
			this.repository.store(key, value, expiry);
		}
		if(this.persistent) {
			this.persistCache();
		}
	}
	/**
	 * @see Cache#retrieve(Serializable)
	 */
	public Serializable retrieve(Serializable key) {

		Serializable _value = this.repository.retrieve(key);

		// A read is also persisted; with a MemoryRepository, the read changes the entry's last-use
		// time.
		if(this.persistent) {
			this.persistCache();
		}
		
		return _value;
	}

	/**
	 * The file is rewritten from scratch on each call, holding this object together with its
	 * repository and other serializable fields. Write failures are logged and not rethrown, so the
	 * caller's store, retrieve or clear still completes.
	 */
	private synchronized void persistCache() {

		if(this.persistenceFile == null) {
			return;
		}
		
		ObjectOutputStream _outStream = null;
		try { 
			_outStream = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(this.persistenceFile)));
			_outStream.writeObject(this);
			_outStream.flush();
		} catch (Exception e) {
			try {
				getLogger().log(Priority.ERROR, e);
			} catch (ConfigurationException e1) {
				// If the logger cannot be created, the original write failure is printed instead.
				e.printStackTrace();
			}
		} finally {
			if(_outStream != null) {
				try {
					_outStream.close();
				} catch (IOException e) {
				}
			}
		}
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
		if(this.persistent) {
			this.persistCache();
		}
	}

	/* (non-Javadoc)
	 * @see Cache#getCacheHelper()
	 */
	public CacheHelper getCacheHelper() {
		return this.cacheHelper;
	}

}
