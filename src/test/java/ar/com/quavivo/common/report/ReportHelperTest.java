/*
 * Exercises ReportHelper end to end. start compiles the fruits report once, then serves it from an
 * anonymous servlet on an embedded Jetty bound to the loopback address. Each test fetches one
 * export over HTTP and checks that the title and every bean value appear in it. The servlet picks
 * PDF or HTML from the path after /app/report/, and on each request it builds three Fruit beans
 * and wraps them in a CollectionDataSource. The PDF test cannot search the raw bytes, so pageText
 * inflates the page content streams first, and stop shuts the shared server after both tests.
 */
package ar.com.quavivo.common.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRProperties;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A servlet on Jetty (127.0.0.1, free port) exports a report over three beans; the .jasper is
 * compiled from src/test/resources/report/fruits.jrxml.
 */
public class ReportHelperTest {

	/**
	 * The row bean handed to the data source; quantity is stored boxed, so getQuantity returns an
	 * Integer rather than an int.
	 */
	public static class Fruit {
		private final String name;
		private final Integer quantity;

		public Fruit(String name, int quantity) {
			this.name = name;
			this.quantity = Integer.valueOf(quantity);
		}

		public String getName() {
			return name;
		}

		public Integer getQuantity() {
			return quantity;
		}
	}

	static Server server;
	static String base;

	@BeforeClass
	public static void start() throws Exception {
		File jasper = new File("target/report/fruits.jasper");
		jasper.getParentFile().mkdirs();
		// Sends the Jasper compiler's temporary files to target/report, the folder the compiled
		// report is written to, instead of the working directory.
		JRProperties.setProperty(JRProperties.COMPILER_TEMP_DIR, jasper.getParent());
		// Compiled once for the class; every request then loads the same .jasper through getReport
		// by its path.
		JasperCompileManager.compileReportToFile("src/test/resources/report/fruits.jrxml", jasper.getPath());

		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/app");
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
				// A fresh list on each request, so both exports render the same three rows: Apple
				// 3, Banana 12, Cherry 250.
				List fruits = Arrays.asList(new Fruit[] { new Fruit("Apple", 3), new Fruit("Banana", 12), new Fruit("Cherry", 250) });
				Map parameters = new HashMap();
				parameters.put("title", "Fruit stock");
				try {
					ReportHelper helper = ReportHelper.getInstance();
					JasperReport report = helper.getReport(jasper.getPath());
					// getPathInfo is the part after /report, so /app/report/pdf gives /pdf; any
					// other path, here /html, takes the HTML branch.
					if (request.getPathInfo().equals("/pdf")) {
						helper.printReportToPDF(request, response, report, parameters, new CollectionDataSource(fruits));
					} else {
						// Set before getWriter so the text/html check in get holds; the PDF branch
						// leaves its type to printReportToPDF, which is handed the whole response.
						response.setContentType("text/html");
						helper.printReportToHtml(request, response.getWriter(), report, parameters, new CollectionDataSource(fruits));
					}
				} catch (Exception e) {
					// Wrapped so that doGet keeps its IOException signature; the failed request
					// then does not answer 200, and the assertion in get fails.
					throw new IOException(e);
				}
			}
		}), "/report/*");
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		server.setHandler(context);
		server.start();
		// The connector's default port 0 lets it bind a free port, so getLocalPort is read only
		// after start has bound it.
		base = "http://127.0.0.1:" + connector.getLocalPort() + "/app/report/";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void theHtmlExportHoldsEachBeansValues() throws Exception {
		String html = new String(get("html", "text/html"), "UTF-8");
		assertValues(html);
	}

	@Test
	public void thePdfExportHoldsEachBeansValues() throws Exception {
		byte[] pdf = get("pdf", "application/pdf");
		// Checks the %PDF- header on the first five bytes, decoded as ISO-8859-1 so that each byte
		// becomes one char.
		assertTrue(new String(pdf, 0, 5, "ISO-8859-1").startsWith("%PDF-"));
		assertValues(pageText(pdf));
	}

	static void assertValues(String text) {
		String[] values = { "Fruit stock", "Apple", "3", "Banana", "12", "Cherry", "250" };
		for (int i = 0; i < values.length; i++) {
			// A value counts as shown when it sits between tags in HTML, as >Apple<, or inside a
			// PDF string operand, as (Apple); the delimiters keep a short value such as 3 from
			// matching inside other text.
			assertTrue(values[i], text.contains(">" + values[i] + "<") || text.contains("(" + values[i] + ")"));
		}
	}

	static byte[] get(String path, String type) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
		assertEquals(200, connection.getResponseCode());
		// startsWith lets a type with a charset suffix, such as text/html;charset=UTF-8, still
		// match.
		assertTrue(connection.getContentType().startsWith(type));
		try (InputStream in = connection.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * The PDF's content streams, inflated, where the page text is drawn as "(text) Tj".
	 */
	static String pageText(byte[] pdf) throws Exception {
		// ISO-8859-1 maps each byte to one char, so string indices equal the byte offsets that
		// setInput is given below.
		String raw = new String(pdf, "ISO-8859-1");
		StringBuilder text = new StringBuilder();
		// Visits every occurrence of "stream", including the one inside each "endstream", which
		// the check below filters out.
		for (int at = raw.indexOf("stream"); at >= 0; at = raw.indexOf("stream", at + 1)) {
			int start = raw.indexOf('\n', at) + 1;
			int end = raw.indexOf("endstream", start);
			// Skips a match that is the tail of endstream, where the three chars before it are
			// "end", and any stream with no endstream after it; start points past the line end
			// that follows the keyword.
			if (raw.startsWith("end", at - 3) || end < 0) {
				continue;
			}
			Inflater inflater = new Inflater();
			// The bytes between the header line and endstream are fed to the inflater as zlib
			// data; the loop ends once it has finished or has used up that input.
			inflater.setInput(pdf, start, end - start);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			while (!inflater.finished() && !inflater.needsInput()) {
				out.write(buffer, 0, inflater.inflate(buffer));
			}
			text.append(out.toString("ISO-8859-1"));
		}
		return text.toString();
	}
}
