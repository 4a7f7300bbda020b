/*
 * Checks an assortment of utilities: DES and triple-DES round trips, and the console output of
 * three classes' main methods, each run in a child JVM. It also checks a time range that wraps
 * past midnight and the SQL text SQLQueryUtils builds for a like filter alone or an ordering
 * alone.
 */
package ar.com.quavivo.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Element;

public class UtilitiesTest {

	/** Runs the class's main in a new JVM, as from the command line, and returns what it printed. */
	private static String[] runMain(Class<?> mainClass) throws Exception {
		// Uses the running JVM's java binary and classpath so that the child loads the same
		// classes; stderr is merged into stdout, so any error text shows up in the lines and in
		// the failure message.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), mainClass.getName())
				.redirectErrorStream(true).start();
		try (InputStream output = process.getInputStream()) {
			String printed = new String(output.readAllBytes());
			// All output is read before waitFor, so the child cannot block on a full pipe; a
			// non-zero exit fails the test with that output as the message.
			assertEquals(printed, 0, process.waitFor());
			// Splitting on an optional \r handles both Windows and Unix line ends.
			return printed.split("\r?\n");
		}
	}

	@Test
	public void desAndTripleDesRoundTrips() throws Exception {
		// Plain DES takes an 8-character key; the ciphertext must differ from the plain text and
		// decrypt back to it.
		String cipherText = DES.encrypt("8bytekey", "secret text", DES.DES);
		assertNotEquals("secret text", cipherText);
		assertEquals("secret text", DES.decrypt("8bytekey", cipherText, DES.DES));
		DES tripleDes = DESEncryptUtility.getInstance().getEncrypter("twenty-four byte key 123", DES.TRIPLE_DES);
		assertEquals("secret text", tripleDes.decrypt(tripleDes.encrypt("secret text")));
		// Text encrypted by the instance must also decrypt through the static call with the same
		// 24-character key, so the two paths agree.
		assertEquals("secret text", DES.decrypt("twenty-four byte key 123", tripleDes.encrypt("secret text"), DES.TRIPLE_DES));
	}

	@Test
	public void theMainsPrintTheirResults() throws Exception {
		String[] lines = runMain(DESEncryptUtility.class);
		// main prints 2000 lines; the first must decrypt to mantecol under the triple-DES key, and
		// the last must be mantecol itself.
		assertEquals(2000, lines.length);
		assertEquals("mantecol", DES.decrypt("REPLACE_WITH_24BYTE_KEY!", lines[0], DES.TRIPLE_DES));
		assertEquals("mantecol", lines[1999]);

		lines = runMain(IntegerUtilities.class);
		assertEquals("33", lines[0]);

		String message = String.join("\n", runMain(MessageBuilder.class));
		// The printed message is parsed as XML; the first field element must carry TERMINAL 0013,
		// and its parent must carry TYPE 01.
		Element field = (Element) XmlUtilities.parse(message.getBytes()).getElementsByTagName("field").item(0);
		assertEquals("0013", field.getAttribute("TERMINAL"));
		assertEquals("01", ((Element) field.getParentNode()).getAttribute("TYPE"));
	}

	@Test
	public void aNightRangeHoldsTheHoursOnBothSidesOfMidnight() throws Exception {
		// 22:00 to 02:00 wraps past midnight: 23:30 and 01:00 fall inside it, and 12:00 does not.
		assertTrue(DateTimeUtils.validateTimeRange("23:30", "22:00", "02:00"));
		assertTrue(DateTimeUtils.validateTimeRange("01:00", "22:00", "02:00"));
		assertFalse(DateTimeUtils.validateTimeRange("12:00", "22:00", "02:00"));
	}

	/**
	 * Every other filter map and the extra list are empty, so only like and orderBy shape the
	 * text, and parameters collects the bind values.
	 */
	private static String query(Map<?, ?> like, List<Object> parameters, List<?> orderBy) {
		Map<?, ?> none = Collections.emptyMap();
		return SQLQueryUtils.makeFullQuery("Item", "i", "select i", none, none, none, none, like, parameters,
				Collections.emptyList(), orderBy).toString();
	}

	@Test
	public void aLikeFilterAloneIsKeptAndAnOrderAloneAddsNoWhere() {
		List<Object> parameters = new ArrayList<>();
		assertEquals("select i from Item i where  i.name like ?",
				query(Collections.singletonMap("name", "pen"), parameters, Collections.emptyList()));
		// The like value is wrapped in % on both sides and becomes the single bind parameter.
		assertEquals(Collections.singletonList("%pen%"), parameters);
		// An order alone adds no bind value and no where clause, and the column is prefixed with
		// the alias i.
		assertEquals("select i from Item i order by i.code",
				query(Collections.emptyMap(), parameters, Collections.singletonList("code")));
	}
}
