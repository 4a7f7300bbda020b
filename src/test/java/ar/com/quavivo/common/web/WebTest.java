/*
 * Configures the "web" overlay, starts the webapp in Jetty once for the whole class and sets up
 * the "framework" resource server behind the licence. Every test then shares the static server and
 * base URL. The tests reach the /http servlet with form actions shown by the result page, /binary
 * with raw bytes, and /xmlrpc through the project's XML-RPC client. A cookie-keeping client checks
 * the HTTP session.
 */
package ar.com.quavivo.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Vector;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.support.FrameworkTestSupport;
import ar.com.quavivo.common.xmlrpc.XmlRpcClientProcessor;
import ar.com.quavivo.common.xmlrpc.XmlRpcException;

/**
 * The shipped webapp in Jetty (web.xml, communication.xml, result.jsp) with the test processes of
 * the overlay "web", behind the licence.
 */
public class WebTest {

	static Server server;
	static String base;

	@BeforeClass
	public static void start() throws Exception {
		FrameworkTestSupport.configure("web");
		server = FrameworkTestSupport.startJetty(new WebAppContext("src/main/webapp", "/"));
		base = FrameworkTestSupport.baseUrl(server);
		// Runs after Jetty starts, on the container server the started webapp built; StartTest
		// shows that without this step the framework resource server finds no process.
		FrameworkTestSupport.initializeBehindLicence(FrameworkBuilder.getInstance().getContainerServer(), "framework");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Takes the caller's client, so a client with a cookie handler carries the session from one
	 * call to the next.
	 */
	static String get(HttpClient client, String query) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(base + "/http?" + query)).build(),
				HttpResponse.BodyHandlers.ofString()).body();
	}

	/**
	 * Uses a fresh client on each call, so no session cookie is carried between posts.
	 */
	static HttpResponse<String> post(String path, String body, String contentType) throws Exception {
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + path))
				.header("Content-Type", contentType).POST(HttpRequest.BodyPublishers.ofString(body)).build(),
				HttpResponse.BodyHandlers.ofString());
	}

	@Test
	public void aFormGetOrPostReachesTheProcessAndThePageShowsWhatItComputed() throws Exception {
		// FormProcess upper-cases each field under "upper.<field>": name=ana is listed as
		// upper.name ANA.
		String page = get(HttpClient.newHttpClient(), "action=form&name=ana");
		assertTrue(page, page.contains("<dt>upper.name</dt><dd>ANA</dd>"));
		// A url-encoded body works like the query string, and each field gets its own entry.
		page = post("/http", "action=form&name=luis&city=salta", "application/x-www-form-urlencoded").body();
		assertTrue(page, page.contains("<dt>upper.name</dt><dd>LUIS</dd>"));
		assertTrue(page, page.contains("<dt>upper.city</dt><dd>SALTA</dd>"));
	}

	@Test
	public void anUnknownActionFailsAndAFieldWithoutNameIsSkipped() throws Exception {
		// no Actions entry: the servlet answers an error
		HttpResponse<String> response = post("/http", "action=unknown&name=ana", "application/x-www-form-urlencoded");
		assertEquals(500, response.statusCode());
		// a field without a name is no XML attribute: it is skipped and the other fields reach the process
		String page = post("/http", "action=form&name=ana&=x", "application/x-www-form-urlencoded").body();
		// The "&=x" pair has an empty name.
		assertTrue(page, page.contains("<dt>upper.name</dt><dd>ANA</dd>"));
	}

	@Test
	public void theBinaryServletAnswersThePostedBytesTransformed() throws Exception {
		// UpperCaseDocumentProcess upper-cases the root element's text: hello becomes HELLO.
		HttpResponse<String> response = post("/binary", "<ping>hello</ping>", "application/octet-stream");
		assertEquals(200, response.statusCode());
		assertEquals("<ping>HELLO</ping>", response.body().trim());
	}

	@Test
	public void theXmlRpcClientCallsTheServletAndAnUnparsablePayloadIsAFault() throws Exception {
		XmlRpcClientProcessor client = new XmlRpcClientProcessor();
		client.setAddress(base + "/xmlrpc");
		client.setSocketTimeOut(10000);
		// Runs after the address and timeout are set.
		client.initilize();
		Vector<Object> parameters = new Vector<Object>();
		// The first parameter names the process path and the second carries the document as bytes.
		parameters.add("/framework/upper");
		parameters.add("<ping>hello</ping>".getBytes());
		Vector reply = (Vector) client.execute("trx2arts.execute", parameters);
		assertEquals("<ping>HELLO</ping>", new String((byte[]) reply.get(0)).trim());
		// "hello" does not parse as XML, so the call comes back as a fault and throws
		// XmlRpcException.
		parameters.set(1, "hello".getBytes());
		try {
			client.execute("trx2arts.execute", parameters);
			fail("a payload that is no XML must come back as a fault");
		} catch (XmlRpcException expected) {
		}
	}

	@Test
	public void theSessionKeepsWhatTheProcessStoredForItsOwnRequestsOnly() throws Exception {
		// The CookieManager keeps the session cookie, so later calls by this client share one HTTP
		// session.
		HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		get(browser, "action=form&remember=blue");
		// The first call stored "remember" upper-cased as BLUE; this call has no remember field,
		// so FormProcess reads BLUE back from the session.
		assertTrue(get(browser, "action=form").contains("<dt>remembered</dt><dd>BLUE</dd>"));
		// A new client sends no cookie and lands in another session, where nothing was remembered.
		String page = get(HttpClient.newHttpClient(), "action=form");
		assertFalse(page, page.contains("BLUE"));
	}
}
