/*
 * Exercises the query caches: per-name caches from the singleton manager, keyed by query plus
 * parameters; an index cache keyed by integer; size-bound eviction in a MemoryRepository; and the
 * snapshot file that holds the entries after each store.
 */
package ar.com.quavivo.common.cache;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QueryCacheTest {

	private static final String QUERY = "SELECT i FROM Item i WHERE i.id = ? AND i.store = ?";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void storedResultsComeBackByQueryAndParameters() throws Exception {
		CacheManagerSingleton manager = CacheManagerSingleton.getInstance();
		manager.initialize();
		// Storing through this instance and then retrieving through a second getCache("/Item/")
		// call shows that the manager hands back the same stored entries.
		Cache cache = manager.getCache("/Item/");
		QueryCacheHelper helper = (QueryCacheHelper) cache.getCacheHelper();
		cache.store(helper.getKey(QUERY, Arrays.asList(new Object[] {"7", "1"})), "row-7");

		assertEquals("row-7", manager.getCache("/Item/").retrieve(helper.getKey(QUERY, Arrays.asList(new Object[] {"7", "1"}))));
		assertNull(cache.retrieve(helper.getKey(QUERY, Arrays.asList(new Object[] {"8", "1"}))));
		// parameters whose concatenation is alike still make other keys
		assertNull(cache.retrieve(helper.getKey(QUERY, Arrays.asList(new Object[] {"71"}))));
		// Another name gives a separate cache, so the same key misses there; a null name still
		// yields a LightweightQueryCache.
		assertNull(manager.getCache("/RetailStore/").retrieve(helper.getKey(QUERY, Arrays.asList(new Object[] {"7", "1"}))));
		assertTrue(manager.getCache(null) instanceof LightweightQueryCache);

		// store takes the raw Integer, while retrieve needs the helper's key for it; the test
		// expects both to reach the same entry.
		IndexCache index = new IndexCache();
		index.initialize();
		index.store(new Integer(7), "item-7");
		assertEquals("item-7", index.retrieve(((IndexCacheHelper) index.getCacheHelper()).getKey(new Integer(7))));
	}

	@Test
	public void pastTheRepositorySizeTheStoragePolicyEvicts() throws Exception {
		// With room for 10 entries, ten stores fill the repository exactly, and the eleventh store
		// evicts 2 and adds 1, leaving 10 - 2 + 1 = 9.
		MemoryRepository repository = new MemoryRepository(10);
		LightweightQueryCache cache = new LightweightQueryCache(repository);
		for (int i = 0; i < 10; i++) {
			cache.store("q" + i, "r" + i);
		}
		assertEquals(10, repository.getSize());

		// the eleventh store evicts a block of 20% (2 entries) first
		cache.store("q10", "r10");
		assertEquals(9, repository.getSize());
		assertEquals("r10", cache.retrieve("q10"));
	}

	@Test
	public void snapshotFileHoldsTheEntries() throws Exception {
		File file = new File(folder.getRoot(), "item.cache");
		LightweightQueryCache cache = new LightweightQueryCache(new MemoryRepository(10), file);
		cache.initialize();
		cache.store("q1", "r1");
		cache.store("q2", "r2");

		// The file deserialises to a whole Cache object that holds both stored pairs.
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		try {
			Cache read = (Cache) in.readObject();
			assertEquals("r1", read.retrieve("q1"));
			assertEquals("r2", read.retrieve("q2"));
		} finally {
			in.close();
		}
	}
}
