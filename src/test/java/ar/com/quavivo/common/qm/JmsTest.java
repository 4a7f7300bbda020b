/*
 * Builds the jms overlay once per class, starts the framework behind the licence, and keeps its
 * queue manager for all tests. Most tests send a request through a queue or topic and then wait in
 * take for the record process to put what it received on RecordProcess.REQUESTS. clear empties
 * that queue before each test, so a late delivery from one test is not taken by the next.
 * Processes that a test runs directly go through run, which borrows a process and always gives it
 * back.
 */
package ar.com.quavivo.common.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.Session;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import ar.com.quavivo.common.communication.Message;
import ar.com.quavivo.common.context.Context;
import ar.com.quavivo.common.context.ContextHashMap;
import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.core.Process;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.naming.Lookup;
import ar.com.quavivo.common.support.FrameworkTestSupport;
import ar.com.quavivo.common.util.CoreUtilities;
import ar.com.quavivo.common.workflow.State;

/**
 * Queues, topics, invokers, the MDB and the topic echo on the embedded broker (overlay jms: the
 * shipped jms.properties, the test destinations in jms-test.properties, the scheduler and a workflow).
 */
public class JmsTest {

	static ContainerServer containerServer;
	static QueueManager queueManager;
	static int port;

	/**
	 * Each test fails after 60 seconds rather than hanging on a delivery that never comes.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	@BeforeClass
	public static void start() throws Exception {
		File dir = FrameworkTestSupport.configure("jms");
		port = FrameworkTestSupport.freePort();
		Path communication = dir.toPath().resolve("communication.xml");
		// The PORT placeholder in communication.xml is replaced with the free port before the
		// framework is built, so the TCP test knows where to connect.
		Files.write(communication, new String(Files.readAllBytes(communication), "UTF-8")
				.replace("value=\"PORT\"", "value=\"" + port + "\"").getBytes("UTF-8"));
		containerServer = FrameworkBuilder.getInstance().getContainerServer();
		FrameworkTestSupport.initializeBehindLicence(containerServer, "framework");
		queueManager = containerServer.getQueueManager();
	}

	@Before
	public void clear() {
		RecordProcess.REQUESTS.clear();
	}

	@Test
	public void aRequestIsBrowsedWithoutRemovingItThenSelectedBackWithItsProperties() throws Exception {
		ProcessRequest request = new ProcessRequest();
		request.setDto("order");
		Context properties = new ContextHashMap();
		properties.set("Kind", "a");
		properties.set("Size", Long.valueOf(5));
		request.set("Properties", properties);
		queueManager.sendMessage("/framework/orders", request);

		Queue queue = queueManager.getQueue("/framework/orders");
		// Browsing does not consume: the selector Size > 3 matches Size 5, and a plain browse
		// still sees the same single message.
		assertEquals(1, queue.browse("Size > 3").size());
		assertEquals(1, queue.browse().size());
		// A select that matches nothing returns null. The matching select removes the message, so
		// the queue browses empty afterwards.
		assertNull(queueManager.select("/framework/orders", "Kind = 'b'"));
		ProcessRequest selected = queueManager.select("/framework/orders", "Kind = 'a' AND Size > 3");
		assertEquals("order", selected.getDto());
		assertEquals("a", ((Context) selected.get("Properties")).get("Kind"));
		assertTrue(queue.browse().isEmpty());
		assertEquals("the sessions kept: InitPoolCount", 1, ((JMSQueue) queue).pool.getIdleCount());
	}

	@Test
	public void aTopicReachesBothSubscribers() throws Exception {
		// The third argument names the invoker. Both subscribers record the message, so two copies
		// arrive, one per take.
		queueManager.sendMessage("/framework/news", new ProcessRequest(), "other");
		assertEquals("other", take().get("RecordedBy"));
		assertEquals("other", take().get("RecordedBy"));
	}

	@Test
	public void theInvokerThatAMessageNamesRunsItsProcessAndAnUnknownOneIsRefused() throws Exception {
		ProcessRequest lost = new ProcessRequest();
		lost.setDto("lost");
		// A message naming an unknown invoker is never recorded; only the second message reaches
		// the record process.
		queueManager.sendMessage("/framework/record", lost, "nobody");
		ProcessRequest found = new ProcessRequest();
		found.setDto("found");
		queueManager.sendMessage("/framework/record", found, "other");

		ProcessRequest recorded = take();
		assertEquals("found", recorded.getDto());
		assertEquals("other", recorded.get("RecordedBy"));
		try {
			queueManager.notifyProcess("nobody", null);
			fail("an unknown invoker");
		} catch (QueueException expected) {
		}
	}

	@Test
	public void executeAsyncSendsTheMessageToTheQueueOfItsProcess() throws Exception {
		Message message = new Message();
		message.setProcessName("/framework/record");
		message.setMessageByte("abc".getBytes());
		// With no invoker named, the default one records and marks the request "record", and the
		// Message travels in the request under MESSAGE.
		containerServer.executeAsync(message);
		ProcessRequest recorded = take();
		assertEquals("record", recorded.get("RecordedBy"));
		assertEquals("abc", new String(((Message) recorded.get("MESSAGE")).getMessageByte()));

		message.setProcessName("/framework/unqueued");
		try {
			containerServer.executeAsync(message);
			fail("a process without a queue");
		} catch (ProcessException expected) {
		}
	}

	@Test
	public void aTcpRequestIsHandedToTheQueueOfItsProcess() throws Exception {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			OutputStream out = socket.getOutputStream();
			out.write("<ping/>".getBytes());
			// Closing the output side marks the end of the request. read then returns -1 because
			// the server closes the connection without replying.
			socket.shutdownOutput();
			assertEquals(-1, socket.getInputStream().read());
		}
		Message message = (Message) take().get("MESSAGE");
		assertEquals("/framework/record", message.getProcessName());
		// The received bytes are parsed as XML and addressed to the record process.
		assertEquals("ping", message.getDocument().getDocumentElement().getNodeName());
	}

	@Test
	public void theSelectorProcessSetsTheWorkflowState() throws Exception {
		ProcessRequest request = new ProcessRequest();
		Context properties = new ContextHashMap();
		properties.set("Kind", "selected");
		request.set("Properties", properties);
		queueManager.sendMessage("/framework/orders", request);

		// Only one matching request was sent. The first run selects it (Found, with ResultMessage
		// set), and the second finds nothing (NotFound, no ResultMessage).
		for (String expected : new String[] { "Found", "NotFound" }) {
			ProcessRequest select = new ProcessRequest();
			select.set("MessageSelectorQuery", "Kind = 'selected'");
			select.set("State", new State("init"));
			run("/framework/select", select);
			assertEquals(expected, ((State) select.get("State")).getValue());
			assertEquals(expected.equals("Found"), select.get("ResultMessage") != null);
		}
	}

	@Test
	public void anActivityInvokerRunsTheActivity() throws Exception {
		ProcessRequest request = new ProcessRequest();
		Context properties = new ContextHashMap();
		properties.set("Kind", "activity");
		request.set("Properties", properties);
		queueManager.sendMessage("/framework/orders", request);

		ProcessRequest select = new ProcessRequest();
		select.set("MessageSelectorQuery", "Kind = 'activity'");
		// The activity invoker receives this request and its activity selects the orders message
		// by the given selector, which the loop below waits for.
		queueManager.sendMessage("/framework/record", select, "activity");
		Queue queue = queueManager.getQueue("/framework/orders");
		// Polls up to 100 times at 100 ms, about ten seconds, until the message is gone, because
		// the activity runs asynchronously.
		for (int i = 0; i < 100 && !queue.browse("Kind = 'activity'").isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertTrue("the activity selected the request", queue.browse("Kind = 'activity'").isEmpty());
	}

	@Test
	public void aQueueStepPostsTheRequestToTheInvokerBehindTheQueue() throws Exception {
		ProcessRequest request = new ProcessRequest();
		request.set("Order", "posted");
		CoreUtilities.executeActivity("/jms/post", request);
		assertEquals("Posted", ((State) request.get("State")).getValue());

		ProcessRequest recorded = take();
		assertEquals("posted", recorded.get("Order"));
		assertEquals("other", recorded.get("RecordedBy"));
		assertNull("the workflow's own entries stay behind", recorded.get("Trace"));
	}

	@Test
	public void theMessageDrivenBeanDeliversABrokerMessageToTheDefaultInvoker() throws Exception {
		// the EJB container's part: the context (the bean only keeps it), ejbCreate, and onMessage
		// for each message of the bean's destination
		ProcessInvokerMDB bean = new ProcessInvokerMDB();
		bean.setMessageDrivenContext(null);
		bean.ejbCreate();
		Connection connection = ((ConnectionFactory) Lookup.getInstance().get("ConnectionFactory")).createConnection();
		try {
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			session.createConsumer((Destination) Lookup.getInstance().get("mdb")).setMessageListener(bean);
			// Delivery to the bean as listener begins only once the connection is started.
			connection.start();
			ProcessRequest request = new ProcessRequest();
			request.setDto("mdb");
			queueManager.sendMessage("/framework/mdb", request);
			ProcessRequest recorded = take();
			assertEquals("mdb", recorded.getDto());
			assertEquals("record", recorded.get("RecordedBy"));
		} finally {
			// Closing the connection first stops delivery before the bean is removed.
			connection.close();
			bean.ejbRemove();
		}
	}

	@Test
	public void anEchoUpdatesTheTimesAndACheckPastMaxIntervalReopensTheTopicListeners() throws Exception {
		TopicEchoTimes times = TopicEchoTimes.getInstance();
		echo(times);
		TopicListenerProcessInvoker listener = (TopicListenerProcessInvoker) queueManager.getProcessInvoker("echoListener");
		Object connection = listener.connection;
		// With an echo just received, the check leaves the listener's connection as the same
		// object.
		run("/framework/CheckTopicEchoIntervalProcess", new ProcessRequest());
		assertSame(connection, listener.connection);

		// Sets the last echo to maxInterval plus one second in the past. now minus lastTime then
		// exceeds maxInterval by 1000 ms, so the check reopens the listeners and a new connection
		// object appears.
		times.setLastTime(System.currentTimeMillis() - times.getMaxInterval() - 1000);
		run("/framework/CheckTopicEchoIntervalProcess", new ProcessRequest());
		assertNotSame(connection, listener.connection);
		// A final echo shows that the reopened listener still receives.
		echo(times);
	}

	/**
	 * Resets lastTime to 0 as a marker, sends an echo, and waits up to about ten seconds for the
	 * echo's arrival to set a nonzero time.
	 */
	static void echo(TopicEchoTimes times) throws Exception {
		times.setLastTime(0);
		run("/framework/SendTopicEchoProcess", new ProcessRequest());
		for (int i = 0; i < 100 && times.getLastTime() == 0; i++) {
			Thread.sleep(100);
		}
		assertTrue("the echo came back", times.getLastTime() > 0);
	}

	/**
	 * Waits up to 10 seconds. A null result means nothing was recorded, and the assertion fails.
	 */
	static ProcessRequest take() throws InterruptedException {
		ProcessRequest request = RecordProcess.REQUESTS.poll(10, TimeUnit.SECONDS);
		assertNotNull("a request reached the process", request);
		return request;
	}

	/**
	 * Borrows the named process from the container and returns it in finally, so the process goes
	 * back to the container even when it throws.
	 */
	static void run(String name, ProcessRequest request) throws Exception {
		Process process = containerServer.findProcess(name);
		try {
			process.startProcess(request);
		} finally {
			containerServer.returnProcess(name, process);
		}
	}
}
