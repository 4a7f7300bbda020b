/*
 * Reads the unmarshall configuration from the mapping folder and maps the same order document to
 * an Order bean in two ways. DigesterUnmarshaller works from the document bytes and fills number,
 * date and customer. Unmarshaller works from a parsed element and also fills the amount and the
 * lines, and each line points back to its order. Both must throw UnmarshallException when the
 * input cannot be mapped.
 */
package ar.com.quavivo.common.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.support.FrameworkTestSupport;
import ar.com.quavivo.common.util.ConfigurationUtils;
import ar.com.quavivo.common.util.XmlUtilities;

public class UnmarshallTest {

	/**
	 * Bean filled by the mapping through its setters. Lines starts as an empty list.
	 */
	public static class Order {
		int number;
		Date date;
		double amount;
		String customer;
		List<Line> lines = new ArrayList<>();
		public int getNumber() { return number; }
		public void setNumber(int number) { this.number = number; }
		public Date getDate() { return date; }
		public void setDate(Date date) { this.date = date; }
		public double getAmount() { return amount; }
		public void setAmount(double amount) { this.amount = amount; }
		public String getCustomer() { return customer; }
		public void setCustomer(String customer) { this.customer = customer; }
		public List<Line> getLines() { return lines; }
		public void setLines(List<Line> lines) { this.lines = lines; }
	}

	/**
	 * Has a setter for its order but no getter, and the test reads the order field directly.
	 */
	public static class Line {
		String item;
		Order order;
		public String getItem() { return item; }
		public void setItem(String item) { this.item = item; }
		public void setOrder(Order order) { this.order = order; }
	}

	/**
	 * The date is written day first, and the amount has a thousands comma: "1,234.50" must become
	 * 1234.5.
	 */
	static final String ORDER = "<order number=\"12\" date=\"05/03/2024\"><customer>ACME</customer>"
			+ "<amount>1,234.50</amount><line item=\"pen\"/><line item=\"ink\"/></order>";

	static Condition condition;

	@BeforeClass
	public static void configure() throws Exception {
		// Makes the mapping folder the configuration folder, so unmarshall.xml and its rules are
		// found in the next line.
		FrameworkTestSupport.configure("mapping");
		condition = ConfigurationUtils.readConfiguration("unmarshall.xml", "conf-rules/unmarshall-rules.xml").createCondition();
	}

	/**
	 * Parses the day first, in the default time zone, as the mapping is expected to do.
	 */
	private static Date day(String text) throws Exception {
		return new SimpleDateFormat("dd/MM/yyyy").parse(text);
	}

	@Test
	public void digesterRulesMapADocumentToABean() throws Exception {
		DigesterUnmarshaller unmarshaller = new DigesterUnmarshaller();
		unmarshaller.setCondition(condition);
		unmarshaller.setLogger(Logger.getLogger(getClass()));
		// Must be called after the condition and logger are set and before unmarshall.
		unmarshaller.initialize();
		Order order = (Order) unmarshaller.unmarshall(ORDER.getBytes());
		assertEquals(12, order.getNumber());
		assertEquals(day("05/03/2024"), order.getDate());
		assertEquals("ACME", order.getCustomer());
		try {
			// A truncated document cannot be parsed and must throw UnmarshallException.
			unmarshaller.unmarshall("<order number=\"12\"><customer>".getBytes());
			fail();
		} catch (UnmarshallException expected) {
		}
	}

	@Test
	public void configuredXPathFieldsMapANodeToABean() throws Exception {
		Unmarshaller unmarshaller = new Unmarshaller();
		unmarshaller.setCondition(condition);
		// Maps the document's root element, not the document itself.
		Order order = (Order) unmarshaller.unmarshall(Order.class, XmlUtilities.parse(ORDER.getBytes()).getDocumentElement());
		assertEquals(12, order.getNumber());
		assertEquals(day("05/03/2024"), order.getDate());
		assertEquals(1234.5, order.getAmount(), 0);
		assertEquals("ACME", order.getCustomer());
		assertEquals(2, order.getLines().size());
		assertEquals("ink", order.getLines().get(1).getItem());
		// The second line's order is the same Order instance, so the mapping sets the back
		// reference to the parent.
		assertEquals(order, order.getLines().get(1).order);
		try {
			// Asking for a String from the whole document is expected to fail with
			// UnmarshallException.
			unmarshaller.unmarshall(String.class, XmlUtilities.parse(ORDER.getBytes()));
			fail();
		} catch (UnmarshallException expected) {
		}
	}
}
