package ar.com.quavivo.common.db.recman;

import java.io.IOException;

/**
 * Interface for interacting with the cache that jdbm uses.
 *
 */

public interface RecordCache
{


	/**
	 * Flush the given block out of the cache.
	 */
	public void flush(long blockId)
			throws IOException;
	

	/**
	 * Flush all blocks out of the cache.
	 */
	public void flushAll()
			throws IOException;
	

	/**
	 * Invalidate the given block in the cache.
	 */
	public void invalidate(long blockId)
			throws IOException;
	

	/**
	 * Invalidate all blocks in the cache.
	 */
	public void invalidateAll()
			throws IOException;

	
	
}
