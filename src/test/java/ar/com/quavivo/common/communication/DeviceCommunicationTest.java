/*
 * Starts the framework once for all tests, on the edited device configuration, and drives the X.25
 * client, the POS pipe client and the pipe servers end to end. A daemon thread answers the
 * framework's X.25 call on a loopback UDP socket and queues every later packet in PACKETS. Tests
 * send packets back to the address that made the call. Pipe records go through POSPipeOutputStream
 * and POSPipeInputStream, and results are checked in the shared queues SEEN and Worker.RECORDS.
 * The queues and the server live for the whole class, so a test may find items that an earlier
 * test left behind.
 */
package ar.com.quavivo.common.communication;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import com.ibm.OS4690.POSPipeInputStream;
import com.ibm.OS4690.POSPipeOutputStream;

import ar.com.quavivo.background.communication.PipeCommunication;
import ar.com.quavivo.background.communication.PipeWorkerContent;
import ar.com.quavivo.background.communication.PosMessage;
import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.io.Reader;
import ar.com.quavivo.common.support.FrameworkTestSupport;

/**
 * The X.25 and POS pipe jobs as the shipped communication.xml sets them up (its device entries
 * switched on), behind the licence, over the stand-ins: libX25 calls the X.25 network this class
 * plays on a UDP socket; the pipes are folders of a temporary folder. XMLIN names PosProcess.
 */
public class DeviceCommunicationTest {

	/**
	 * Holds each packet the network thread receives that is not a call, whole and header included,
	 * in arrival order.
	 */
	static final BlockingQueue<byte[]> PACKETS = new LinkedBlockingQueue<byte[]>();
	static ContainerServer containerServer;
	static DatagramSocket network;
	/**
	 * Written by the network thread and read by the test thread, so it is volatile. It stays null
	 * until the framework's X.25 client has called.
	 */
	static volatile SocketAddress caller;

	/**
	 * Each test gets 30 seconds, so a poll that never returns fails the test instead of hanging
	 * the build.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(30);

	@BeforeClass
	public static void start() throws Exception {
		// The pipe folder must be set before any POSPipe stream is created, and the first one is
		// created a few lines below.
		System.setProperty("OS4690.pipes", Files.createTempDirectory("pipes").toString());
		// Port 0 lets the system pick a free loopback port. The framework reaches it through the
		// x25.network property.
		network = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		System.setProperty("x25.network", "127.0.0.1:" + network.getLocalPort());
		// Runs as a daemon so the blocked receive loop does not keep the JVM alive after the
		// tests.
		Thread peer = new Thread(DeviceCommunicationTest::answerCalls);
		peer.setDaemon(true);
		peer.start();
		// a record that waits in the pipe of PIPEPOOL before it starts
		new POSPipeOutputStream("P").write("<sale>waiting</sale>".getBytes());
		File dir = FrameworkTestSupport.configure("devices");
		// Adds the pos process ahead of printError and points the shipped queue and its invoker at
		// /framework/pos. Without this, replies would come from printError.
		edit(new File(dir, "containerserver.xml"), "<process name=\"printError\"", "<process name=\"pos\" classname=\""
				+ name(PosProcess.class) + "\" status=\"true\"/><process name=\"printError\"",
				// the shipped queue and its invoker serve the process pos
				"(name|process)=\"/framework/printError\"", "$1=\"/framework/pos\"");
		// Uncomments the commented POS pipe server and X.25 client blocks, keeping the text after
		// their first colon and line break. It fills in the test's Reader and Worker classes,
		// routes to /framework/pos, and puts a BADPIPE server whose fifo pipe cannot be opened
		// ahead of PIPE.
		edit(new File(dir, "communication.xml"), "(?s)<!-- (?:POS pipe servers|X\\.25 client).*?:\n(.*?)-->", "$1",
				"\\(the application's Reader\\)", name(RecordReader.class),
				"[\\w.]+\\.PipeWorkerContent", name(Worker.class),
				"/framework/printError", "/framework/pos",
				// and a pipe server whose pipe cannot be opened
				"<communication name=\"PIPE\"", "<communication name=\"BADPIPE\" classname=\"" + PipeCommunication.class.getName()
						+ "\"/><collection name=\"BADPIPE\"><parameter key=\"InputPipeType\" value=\"fifo\"/></collection>$0");
		containerServer = FrameworkBuilder.getInstance().getContainerServer();
		FrameworkTestSupport.initializeBehindLicence(containerServer, "framework");
		// the X25 client calls when the framework starts
		for (int i = 0; caller == null && i < 200; i++) {
			Thread.sleep(50);
		}
		Thread.sleep(500);
	}

	@Test
	public void x25ClientSendsAMessageCutIntoPacketsWithTheMBitOnAllButTheLast() throws Exception {
		// 300 'x' characters plus the tags make at least 313 payload bytes. At 128 bytes per
		// packet that is at least three packets (128, 128, 57).
		String text = new String(new char[300]).replace('\0', 'x');
		containerServer.sendMessage("X25", TcpIpCommunicationTest.document("<ping>" + text + "</ping>"));
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		int packets = 0;
		byte[] packet;
		do {
			// The poll returns null after 5 seconds, and the next line then fails with an
			// exception instead of looping forever.
			packet = PACKETS.poll(5, SECONDS);
			// Each packet is a 16-byte header followed by at most 128 payload bytes.
			assertTrue(packet.length - 16 <= 128);
			message.write(packet, 16, packet.length - 16);
			packets++;
		} while (packet[0] == 1);
		assertEquals(0, packet[0]);
		assertTrue(packets >= 3);
		// Trimmed because the payload may be padded or may end with whitespace around the
		// document.
		assertEquals("<ping>" + text + "</ping>", message.toString().trim());
	}

	@Test
	public void x25MessageInTwoPacketsFromThePeerReachesTheProcessWhole() throws Exception {
		UpperCaseDocumentProcess.SEEN.clear();
		// 200 'y' characters plus tags make 213 bytes, sent as 128 bytes marked 1 and then 85
		// bytes marked 0.
		String text = new String(new char[200]).replace('\0', 'y');
		byte[] message = ("<ping>" + text + "</ping>").getBytes();
		sendPacket(1, Arrays.copyOfRange(message, 0, 128));
		sendPacket(0, Arrays.copyOfRange(message, 128, message.length));
		// SEEN holds the root's text before upper-casing, so the whole text arriving once shows
		// that the client joined both packets.
		assertEquals(text, UpperCaseDocumentProcess.SEEN.poll(5, SECONDS));
	}

	@Test
	public void pipeServerRunsARecordOfPipeXAndRepliesOnPipeYOfTheTerminal() throws Exception {
		new POSPipeOutputStream("X").write("<sale terminal=\"T001\">abc</sale>".getBytes());
		// The record names terminal T001, and the upper-cased reply is expected in pipe Y under
		// the terminal folder 001.
		assertTrue(readRecord("001").contains(">ABC</sale>"));
	}

	@Test
	public void pipeClientWritesARecordIntoPipeYOfTheTerminal() throws Exception {
		PosMessage message = new PosMessage();
		message.setTerminal("002");
		message.setDocument(TcpIpCommunicationTest.document("<sale>xyz</sale>").getDocument());
		containerServer.sendMessage("POS", message);
		assertTrue(readRecord("002").contains("<sale>xyz</sale>"));
	}

	@Test
	public void pooledPipeServerHandsARecordToItsWorkerWhichRunsItsProcessThroughTheQueueOfTheProcess() throws Exception {
		// The record written before startup must be the first one that Worker received.
		assertEquals("<sale>waiting</sale>", Worker.RECORDS.poll(5, SECONDS));
		new POSPipeOutputStream("P").write("<sale>pooled</sale>".getBytes());
		String seen;
		// SEEN is shared with the other tests, so texts they produced are skipped. A 5-second
		// timeout yields null and ends the loop.
		do {
			seen = UpperCaseDocumentProcess.SEEN.poll(5, SECONDS);
		} while (seen != null && !seen.equals("pooled"));
		assertEquals("pooled", seen);
	}

	@Test
	public void aPipeThatCannotBeOpenedEndsItsListener() throws Exception {
		// Gives BADPIPE's listener a moment to fail and end before threads are counted.
		Thread.sleep(200);
		// Counts live threads that have a PipeCommunication.run frame on their stack, meaning one
		// per pipe listener still running.
		long listeners = Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().equals(PipeCommunication.class.getName())
						&& frame.getMethodName().equals("run"))).count();
		assertEquals("PIPE and PIPEPOOL only", 2, listeners);
	}

	/** The application's POS process: as UpperCaseDocumentProcess, naming the request's terminal. */
	public static class PosProcess extends UpperCaseDocumentProcess {
		/**
		 * Runs the upper-casing first, so RETURNMESSAGE is set, then copies the root's terminal
		 * attribute into the request as Terminal.
		 */
		public void startProcess(ProcessRequest request) throws ProcessException {
			super.startProcess(request);
			request.set("Terminal", ((Message) request.get("MESSAGE")).getDocument().getDocumentElement().getAttribute("terminal"));
		}
	}

	/** The application's Reader for the pipes: one record. */
	public static class RecordReader extends Reader {
		/**
		 * The bytes of a single read call form one record, at most 4096 bytes.
		 */
		public byte[] readMessage(InputStream inputStream) throws IOException {
			byte[] record = new byte[4096];
			return Arrays.copyOf(record, inputStream.read(record));
		}
	}

	/** The application's WorkerContent for PIPEPOOL: keeps each record and goes on as PipeWorkerContent. */
	public static class Worker extends PipeWorkerContent {
		static final BlockingQueue<String> RECORDS = new LinkedBlockingQueue<String>();

		public Worker(byte[] record) {
			super(record);
		}

		/**
		 * Records the bytes in aiByte as text before the inherited work runs the record's process.
		 */
		public void work() {
			RECORDS.add(new String(aiByte));
			super.work();
		}
	}

	/** The X.25 network: accepts each call (logical channel 1) and keeps the other packets. */
	static void answerCalls() {
		// Loops until the socket throws, then ends the thread through the IOException branch.
		while (true) {
			// A fresh 4096-byte buffer for each datagram, so packets already queued are never
			// overwritten. A longer datagram is cut off at 4096 bytes.
			DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
			try {
				network.receive(packet);
				// A packet whose byte 3 is 0x30 is taken as a call. It is answered with a 16-byte
				// packet whose byte 3 is 0x31 and byte 8 is 1, and its sender becomes caller.
				if (packet.getData()[3] == 0x30) {
					byte[] accept = new byte[16];
					accept[3] = 0x31;
					accept[8] = 1;
					network.send(new DatagramPacket(accept, accept.length, packet.getSocketAddress()));
					caller = packet.getSocketAddress();
				} else {
					// Only the received length is copied, because the buffer is 4096 bytes.
					PACKETS.add(Arrays.copyOf(packet.getData(), packet.getLength()));
				}
			} catch (IOException closed) {
				return;
			}
		}
	}

	/**
	 * Builds a 16-byte header with qdm in byte 0 (1 means more packets follow, 0 means last),
	 * followed by the data. It is sent to caller, so start must have seen the call first.
	 */
	static void sendPacket(int qdm, byte[] data) throws IOException {
		byte[] packet = new byte[16 + data.length];
		packet[0] = (byte) qdm;
		System.arraycopy(data, 0, packet, 16, data.length);
		network.send(new DatagramPacket(packet, packet.length, caller));
	}

	/** Reads a record of pipe Y of a terminal, as the terminal does. */
	static String readRecord(String terminal) throws IOException {
		byte[] record = new byte[4096];
		// A single read of up to 4096 bytes from the terminal's pipe Y, taken as one record.
		int length = new POSPipeInputStream(terminal + File.separator + "Y", 120).read(record);
		return new String(record, 0, length);
	}

	static String name(Class<?> type) {
		// Nested class names contain '$', which replaceAll would read as a group reference, so the
		// name is quoted.
		return Matcher.quoteReplacement(type.getName());
	}

	/** Replaces each regular expression by its replacement, and the TCP/IP ports by free ones. */
	static void edit(File file, String... pairs) throws IOException {
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Pairs are applied in order, each on the result of the previous one, so a later pattern
		// sees earlier replacements.
		for (int i = 0; i < pairs.length; i += 2) {
			text = text.replaceAll(pairs[i], pairs[i + 1]);
		}
		// Every PORT or Port parameter value gets a free port, so the servers never collide with
		// ports already in use.
		Matcher port = Pattern.compile("(key=\"(?:PORT|Port)\" value=\")\\d+").matcher(text);
		// StringBuffer is the type that Matcher.appendReplacement accepts here.
		StringBuffer edited = new StringBuffer();
		while (port.find()) {
			port.appendReplacement(edited, "$1" + FrameworkTestSupport.freePort());
		}
		Files.write(file.toPath(), port.appendTail(edited).toString().getBytes(StandardCharsets.UTF_8));
	}
}
