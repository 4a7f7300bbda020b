/*
 * Starts the database and framework once, then calls procedures through the "call" op of the
 * pooled process. A map serves as the input DTO, and a separate output object, passed under
 * "output", is filled in place. Results are read from that output object, not from run's return
 * value.
 */
package ar.com.quavivo.common.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.configuration.ConfigurationException;

/**
 * Job 4 of the persistence: procedures described in persistence/storedprocedure.xml, called on the
 * connection of a Hibernate process's persistence manager.
 */
public class StoredProcedureTest {

	@BeforeClass
	public static void start() throws Exception {
		PersistenceTestSupport.start();
	}

	@Test
	public void outParametersOfEveryTypeFillTheOutputBean() throws Exception {
		Map input = new HashMap();
		input.put("qty", Integer.valueOf(3));
		input.put("price", Double.valueOf(2.1));
		input.put("item", "pen");
		Quote quote = new Quote();
		call("sp_quote", input, quote);
		// The expected total is computed with the same double multiplication, so the comparison is
		// exact.
		assertEquals(Double.valueOf(3 * 2.1), quote.getTotal());
		assertEquals("PEN x3", quote.getLabel());
		assertEquals(Long.valueOf(30000000000L), quote.getBig());
		assertEquals(Short.valueOf((short) 3), quote.getSmall());
		assertEquals(Float.valueOf(0.75f), quote.getRatio());
		assertEquals(Integer.valueOf(6), quote.getDoubled());
	}

	@Test
	public void resultSetRowsFillBeans() throws Exception {
		PersistenceTestSupport.run("pooled", "create", new Customer("Ann", "a"));
		PersistenceTestSupport.run("pooled", "create", new Customer("Abe", "b"));
		PersistenceTestSupport.run("pooled", "create", new Customer("Bob", "c"));
		Map input = new HashMap();
		// Of the three customers created above, two come back for input "A", in the order asserted
		// below.
		input.put("name", "A");
		List rows = new ArrayList();
		call("sp_customers", input, rows);
		assertEquals(2, rows.size());
		assertEquals("Abe", ((Customer) rows.get(0)).getName());
		assertEquals("Ann", ((Customer) rows.get(1)).getName());
		// without OutputRowObject the output bean itself takes the row
		Map count = new HashMap();
		call("sp_customer_count", input, count);
		// The count arrives as a Long under the key "count".
		assertEquals(Long.valueOf(2), count.get("count"));
	}

	@Test
	public void aProcedureThatIsNotConfiguredFails() throws Exception {
		try {
			call("sp_unknown", new HashMap(), new HashMap());
			fail();
		} catch (ProcessException expected) {
			// CustomerProcess wraps the ConfigurationException for an unknown procedure as the
			// cause of a ProcessException.
			assertTrue(String.valueOf(expected.getCause()), expected.getCause() instanceof ConfigurationException);
		}
	}

	private static void call(String procedure, Object input, Object output) throws Exception {
		PersistenceTestSupport.run("pooled", "call", input, "procedure", procedure, "output", output);
	}
}
