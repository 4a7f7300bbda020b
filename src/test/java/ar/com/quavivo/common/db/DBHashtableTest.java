/*
 * Creates a hashtable inside a record file, stores, removes and enumerates entries, and then
 * reopens the file from its record id. This shows the entries persist across a close. The
 * RecordManager owns the file, the ObjectCache sits over it, and HTreeWrapper gives the
 * DBHashtable view of the HTree at a given record id.
 */
package ar.com.quavivo.common.db;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ar.com.quavivo.common.db.hash.HTree;
import ar.com.quavivo.common.db.helper.ObjectCache;
import ar.com.quavivo.common.db.recman.RecordManager;

public class DBHashtableTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Drains an enumeration into a set, so keys and values compare regardless of their order.
	 */
	private static Set all(DBEnumeration e) throws Exception {
		Set set = new HashSet();
		while (e.hasMoreElements()) {
			set.add(e.nextElement());
		}
		return set;
	}

	@Test
	public void putGetRemoveEnumerateAndReopen() throws Exception {
		String file = new File(folder.getRoot(), "jdb").getPath();
		RecordManager recman = new RecordManager(file);
		ObjectCache cache = new ObjectCache(recman);
		// The record id of the new HTree is the only handle kept, and it is used to find the same
		// table after reopening.
		long recid = new HTree(recman, cache).getRecid();
		DBHashtable table = new HTreeWrapper(recman, cache, recid);
		table.put("k1", "v1");
		table.put(new Integer(2), "two");
		table.put("k3", "v3");
		// k3 is put and then removed, so it must be absent both now and after the reopen.
		table.remove("k3");

		assertEquals("two", table.get(new Integer(2)));
		assertNull(table.get("k3"));
		assertEquals(new HashSet(Arrays.asList(new Object[] {"k1", new Integer(2)})), all(table.keys()));
		assertEquals(new HashSet(Arrays.asList(new Object[] {"v1", "two"})), all(table.values()));
		// Closing the record manager writes the table to the file before it is opened again.
		recman.close();

		recman = new RecordManager(file);
		// A new cache is used, so these reads come from the file and not from objects held in
		// memory.
		table = new HTreeWrapper(recman, new ObjectCache(recman), recid);
		assertEquals("v1", table.get("k1"));
		assertEquals("two", table.get(new Integer(2)));
		assertNull(table.get("k3"));
		recman.close();
	}
}
