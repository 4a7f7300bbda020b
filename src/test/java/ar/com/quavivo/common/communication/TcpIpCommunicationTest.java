/*
 * Starts the framework from the "tcp" overlay and tests its TCP/IP communications over real
 * sockets on 127.0.0.1. It covers two servers that take one request per connection, a
 * length-framed NIO server, a split server whose replies are sent later, SYNC and ASYNC clients
 * whose remote peers this class plays, and the CIPHER, DECIPHER and ROUTE transforms. start binds
 * the peer sockets and reserves the four server ports before it edits the XML, because the
 * framework reads those ports from the edited files when it is initialized. A daemon thread
 * running serveUpperCase answers the SYNC client. The NIO frames carry a 4-byte little-endian
 * length, a 2-byte field that must be zero and the body. SYNC and ASYNC frames carry a 2-byte
 * big-endian length, as DataOutputStream writes it.
 */
package ar.com.quavivo.common.communication;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import ar.com.quavivo.common.communication.nio.SplittedInputOutputTCPIPCommunication;
import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.core.Predicate;
import ar.com.quavivo.common.log.LoggerLog4jAbstractFactory;
import ar.com.quavivo.common.support.FrameworkTestSupport;
import ar.com.quavivo.common.util.ConfigurationUtils;

/**
 * The TCP/IP jobs as the shipped communication.xml sets them up, behind the licence: its servers
 * on free ports of 127.0.0.1, its commented-out entries switched on, with this class playing the
 * remote peers and the application's classes, and the XML chain naming UpperCaseDocumentProcess.
 */
public class TcpIpCommunicationTest {

	/**
	 * Set once in start and shared by every test, so tests that use the same server or pool run
	 * against one framework instance.
	 */
	static ContainerServer containerServer;
	static CommunicationManager communicationManager;
	static ServerSocket syncPeer;
	static ServerSocket asyncPeer;
	static int tcpPort, poolPort, nioPort, splitPort;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 takes a free port; both peers are bound before the XML edit so their real ports
		// can be written into communication.xml.
		syncPeer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		asyncPeer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		tcpPort = FrameworkTestSupport.freePort();
		poolPort = FrameworkTestSupport.freePort();
		nioPort = FrameworkTestSupport.freePort();
		splitPort = FrameworkTestSupport.freePort();
		File dir = FrameworkTestSupport.configure("tcp");
		// Inserts a process named "upper", run by UpperCaseDocumentProcess, just before
		// printError.
		edit(new File(dir, "containerserver.xml"), "<process name=\"printError\"",
				"<process name=\"upper\" classname=\"" + UpperCaseDocumentProcess.class.getName()
						+ "\" status=\"true\"/><process name=\"printError\"");
		// Points the chain at /framework/upper, puts this class's IsXml and Split where the file
		// names the application's classes, and swaps each fixed port for the free port reserved
		// above; edit first switches on the entries commented out as needing something.
		edit(new File(dir, "communication.xml"),
				"value=\"/framework/printError\"", "value=\"/framework/upper\"",
				"(the application's core.Predicate)", IsXml.class.getName(),
				"(the application's SplittedInputOutputTCPIPCommunication)", Split.class.getName(),
				"\"9101\"", "\"" + tcpPort + "\"", "\"9102\"", "\"" + poolPort + "\"",
				"\"9103\"", "\"" + nioPort + "\"", "\"9104\"", "\"" + splitPort + "\"",
				"\"9201\"", "\"" + syncPeer.getLocalPort() + "\"", "\"9202\"", "\"" + asyncPeer.getLocalPort() + "\"");
		containerServer = FrameworkBuilder.getInstance().getContainerServer();
		FrameworkTestSupport.initializeBehindLicence(containerServer, "framework");
		communicationManager = FrameworkBuilder.getInstance().getCommunicationManager();
		// Serves the SYNC client's connections for as long as the JVM runs; as a daemon it does
		// not keep the JVM alive.
		Thread peer = new Thread(TcpIpCommunicationTest::serveUpperCase);
		peer.setDaemon(true);
		peer.start();
	}

	@Test
	public void threadPerConnectionServerRepliesAndOutlivesBadXml() throws Exception {
		serveOneRequestPerConnection(tcpPort);
	}

	@Test
	public void pooledServerRepliesAndOutlivesBadXml() throws Exception {
		serveOneRequestPerConnection(poolPort);
	}

	@Test
	public void nioServerRepliesInItsFramingAndOutlivesBadRequests() throws Exception {
		// The second connection exists only to carry a broken header, so the first connection's
		// exchanges show the server was not disturbed by it.
		try (Socket socket = connect(nioPort); Socket bad = connect(nioPort)) {
			writeFrame(socket, "<ping>abc</ping>");
			assertEquals("<ping>ABC</ping>", readFrame(socket));
			// bad XML: logged, no reply, the connection goes on
			writeFrame(socket, "<ping>abc");
			// Gives the server time to take in the bad frame before the next frame is written.
			Thread.sleep(200);
			// bad length header on another connection: logged, no reply
			bad.getOutputStream().write(new byte[] { (byte) 0xFF, 0x7F, 0, 0, 0, 0, 'x' });
			writeFrame(socket, "<ping>def</ping>");
			assertEquals("<ping>DEF</ping>", readFrame(socket));
			// header and body in two writes: the reply waits for the whole message
			socket.getOutputStream().write(ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).putInt(16).array());
			// Makes the header and the body arrive as separate reads on the server.
			Thread.sleep(200);
			socket.getOutputStream().write("<ping>ghi</ping>".getBytes());
			assertEquals("<ping>GHI</ping>", readFrame(socket));
		}
	}

	@Test
	public void aServerCommunicationThatCannotBeCreatedFailsTheStart() throws Exception {
		// Writes a configuration whose only communication names a class that does not exist, in
		// the framework's own path, where readConfiguration then looks it up.
		Files.write(new File(FrameworkBuilder.getPath(), "bad-communication.xml").toPath(), ("<collection name=\"COMMUNICATIONMANAGER\">"
				+ "<collection name=\"COMMUNICATION\" parameter=\"" + CommunicationParameterCollectionHashMap.class.getName() + "\">"
				+ "<communication name=\"BAD\" classname=\"example.MissingCommunication\"/></collection></collection>").getBytes(StandardCharsets.UTF_8));
		// A separate manager, not the framework's, so the failing start leaves the running
		// communications alone.
		CommunicationManager manager = new CommunicationManager();
		manager.setConfiguration(ConfigurationUtils.readConfiguration("bad-communication.xml", "conf-rules/communication-rules.xml"));
		manager.setLoggerAbstractFactory(new LoggerLog4jAbstractFactory());
		try {
			manager.initialize();
			fail("BAD cannot be created");
		} catch (CommunicationException expected) {
		}
	}

	@Test
	public void splitServerRepliesLaterByTheRequestsId() throws Exception {
		try (Socket first = connect(splitPort); Socket second = connect(splitPort)) {
			writeFrame(first, "<ping>abc</ping>");
			// Waits up to 5 s for Split.processMessage to queue the request; Split numbers
			// requests in the order they arrive, so this one gets id 1 and the second gets id 2.
			Message firstRequest = Split.REQUESTS.poll(5, SECONDS);
			writeFrame(second, "<ping>def</ping>");
			Message secondRequest = Split.REQUESTS.poll(5, SECONDS);
			Split split = (Split) communicationManager.getCommunication("SPLIT");
			// Answers in reverse order; each reply still reaches the connection that sent it,
			// which the two reads below check by the id in the reply.
			split.responseMessage(communicationManager.executeWithReturn(secondRequest));
			split.responseMessage(communicationManager.executeWithReturn(firstRequest));
			assertEquals("<ping id=\"1\">ABC</ping>", readFrame(first));
			assertEquals("<ping id=\"2\">DEF</ping>", readFrame(second));
		}
	}

	@Test
	public void syncClientCallsTheRemoteServerAndReturnsAFailedClientOnce() throws Exception {
		// A full SYNC round trip: the peer upper-cases the text and the reply is routed to
		// /framework/upper.
		Message reply = containerServer.sendMessage("SYNC", document("<ping>abc</ping>"));
		assertEquals("ABC", reply.getDocument().getDocumentElement().getTextContent());
		assertEquals("/framework/upper", reply.getProcessName());
		try {
			// On "drop" the peer closes the connection without replying, so the send fails.
			containerServer.sendMessage("SYNC", document("<ping>drop</ping>"));
			fail("the server dropped the connection");
		} catch (CommunicationException expected) {
		}
		ClientCommunicationPool pool = communicationManager.getClientCommunicationPool();
		// Two clients borrowed at the same time are different objects; both are returned so later
		// sends can borrow them again.
		ClientCommunication first = pool.getClientCommunication("SYNC");
		ClientCommunication second = pool.getClientCommunication("SYNC");
		assertNotSame(first, second);
		pool.returnClientCommunication(first);
		pool.returnClientCommunication(second);
	}

	@Test
	public void asyncClientRunsWhatThePeerPushesAndSendsOnTheSameConnection() throws Exception {
		// Clears what earlier runs recorded, so the polls below see only this test's two messages.
		UpperCaseDocumentProcess.SEEN.clear();
		// the client connected when the framework started
		try (Socket socket = asyncPeer.accept()) {
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			for (String text : new String[] { "<ping>one</ping>", "<ping>two</ping>" }) {
				// A 2-byte big-endian length, then the text; writeBytes writes one byte per
				// character, which matches the length for ASCII text.
				out.writeShort(text.length());
				out.writeBytes(text);
			}
			// Each pushed message is run through UpperCaseDocumentProcess, which records the text
			// it saw.
			assertEquals("one", UpperCaseDocumentProcess.SEEN.poll(5, SECONDS));
			assertEquals("two", UpperCaseDocumentProcess.SEEN.poll(5, SECONDS));
			// The send goes out on the connection the peer accepted above, so the test reads it
			// from the same socket, with a 5 s limit.
			containerServer.sendMessage("ASYNC", document("<ping>three</ping>"));
			socket.setSoTimeout(5000);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] sent = new byte[in.readUnsignedShort()];
			in.readFully(sent);
			assertEquals("<ping>three</ping>", new String(sent).trim());
		}
	}

	@Test
	public void cipherThenDecipherGivesBackTheInput() throws Exception {
		Message ciphered = communicationManager.transform("CIPHER", bytes("<ping>abc</ping>"));
		// Ciphered output no longer contains the plain text.
		assertFalse(new String(ciphered.getMessageByte()).contains("abc"));
		assertEquals("<ping>abc</ping>", new String(communicationManager.transform("DECIPHER", ciphered).getMessageByte()));
	}

	@Test
	public void conditionalInterpreterRoutesByItsPredicate() throws Exception {
		// true: XMLIN parses it and names the process
		Message parsed = communicationManager.transform("ROUTE", bytes("<ping>abc</ping>"));
		assertEquals("abc", parsed.getDocument().getDocumentElement().getTextContent());
		assertEquals("/framework/upper", parsed.getProcessName());
		// false: CIPHER ciphers it
		Message routed = communicationManager.transform("ROUTE", bytes("abc"));
		assertNull(routed.getDocument());
		assertEquals("abc", new String(communicationManager.transform("DECIPHER", routed).getMessageByte()));
	}

	/** The application's predicate: is the message XML? */
	public static class IsXml extends Predicate {
		public boolean evaluate(Object message) {
			// True only when the bytes, read as a string, start with "<"; an empty message gives
			// false.
			return new String(((Message) message).getMessageByte()).startsWith("<");
		}
	}

	/** The application's split communication: it marks each request with its id and keeps it. */
	public static class Split extends SplittedInputOutputTCPIPCommunication {
		/**
		 * Static, so the test can reach the requests that the framework-created instance receives.
		 */
		static final BlockingQueue<Message> REQUESTS = new LinkedBlockingQueue<Message>();
		/**
		 * Per instance and incremented before use, so the first request gets id 1.
		 */
		long lastId;

		protected void processMessage(Message message) {
			// Keeps the request instead of running it, so the test decides when and in which order
			// each one is answered.
			REQUESTS.add(message);
		}

		protected Long setMessageId(Message message) {
			Long id = Long.valueOf(++lastId);
			// The id is stored on the root element, where getMessageId reads it back; a missing
			// attribute reads as an empty string, and Long.valueOf then throws
			// NumberFormatException.
			message.getDocument().getDocumentElement().setAttribute("id", id.toString());
			return id;
		}

		protected Long getMessageId(Message message) {
			return Long.valueOf(message.getDocument().getDocumentElement().getAttribute("id"));
		}
	}

	/** The remote server of SYNC: answers each 2-byte-length frame upper-cased, drops the connection on "drop". */
	static void serveUpperCase() {
		// The outer loop accepts the next connection once one ends; the inner loop serves frames
		// until "drop" or until the stream ends, when readUnsignedShort throws an EOFException and
		// try-with-resources closes the socket.
		while (true) {
			try (Socket socket = syncPeer.accept()) {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				while (true) {
					byte[] request = new byte[in.readUnsignedShort()];
					in.readFully(request);
					String text = new String(request).trim();
					if (text.contains("drop")) {
						// Leaves the inner loop, so try-with-resources closes the socket without
						// any reply.
						break;
					}
					// The length is taken from the text before upper-casing; both lengths match
					// for ASCII text.
					out.writeShort(text.length());
					out.writeBytes(text.toUpperCase());
				}
			} catch (IOException closed) {
			}
		}
	}

	/**
	 * The third call shows that the server still serves after the bad request.
	 */
	static void serveOneRequestPerConnection(int port) throws IOException {
		assertEquals("<ping>ABC</ping>", call(port, "<ping>abc</ping>"));
		// bad XML: logged, the connection closes with no reply
		assertEquals("", call(port, "<ping>abc"));
		assertEquals("<ping>DEF</ping>", call(port, "<ping>def</ping>"));
	}

	static String call(int port, String request) throws IOException {
		try (Socket socket = connect(port)) {
			socket.getOutputStream().write(request.getBytes());
			// Half-closing output tells the server the request is complete; the reply is
			// everything read until the server closes, and it is empty when the server sends
			// nothing.
			socket.shutdownOutput();
			return new String(socket.getInputStream().readAllBytes()).trim();
		}
	}

	static void writeFrame(Socket socket, String body) throws IOException {
		// body.length() counts characters and is used as the byte count, which holds for ASCII
		// bodies only.
		ByteBuffer frame = ByteBuffer.allocate(6 + body.length()).order(ByteOrder.LITTLE_ENDIAN);
		frame.putInt(body.length()).putShort((short) 0).put(body.getBytes());
		socket.getOutputStream().write(frame.array());
	}

	static String readFrame(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		byte[] header = new byte[6];
		in.readFully(header);
		ByteBuffer headerBuffer = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
		byte[] body = new byte[headerBuffer.getInt()];
		// The 2-byte field after the length must be zero in every reply.
		assertEquals(0, headerBuffer.getShort());
		in.readFully(body);
		return new String(body).trim();
	}

	static Socket connect(int port) throws IOException {
		Socket socket = new Socket("127.0.0.1", port);
		// A missing reply fails with SocketTimeoutException after 5 s instead of hanging the test.
		socket.setSoTimeout(5000);
		return socket;
	}

	static Message bytes(String text) {
		Message message = new Message();
		message.setMessageByte(text.getBytes());
		return message;
	}

	static Message document(String xml) throws Exception {
		Message message = new Message();
		message.setDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes())));
		return message;
	}

	/** Switches on the entries commented out as "needs ...", then replaces each pair of literals. */
	static void edit(File file, String... pairs) throws IOException {
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// (?s) lets .*? cross line breaks; each "<!-- needs ...:" line and its closing "-->" are
		// dropped and the text between them is kept, and the lazy match handles each comment on
		// its own.
		text = text.replaceAll("(?s)<!-- needs .*?:\n(.*?)-->", "$1");
		// Pairs are applied in order, each replacing every occurrence; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pairs.length; i += 2) {
			text = text.replace(pairs[i], pairs[i + 1]);
		}
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
