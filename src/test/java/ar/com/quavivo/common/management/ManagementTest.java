/*
 * Starts the framework from the "management" overlay with AlertManager switched on and two
 * connector ports moved to free ports. It then registers the resource server with the agent and
 * adds an "onHttpStatus" activity that records the context it is run with. Tests check that the
 * container's parts are MBeans listed by the HTML view, that changes to HTTPMonitor's status reach
 * listeners, alert activities and a Notificator subclass, and that the thread pools keep their
 * limits. The monitor, the MBean server and ACTIVITY_RUNS are shared by every test. Tests set the
 * status to different values, so each one waits until it sees its own value.
 */
package ar.com.quavivo.common.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.management.AttributeChangeNotification;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ar.com.quavivo.common.alert.Alert;
import ar.com.quavivo.common.alert.AlertBuilder;
import ar.com.quavivo.common.alert.AlertManager;
import ar.com.quavivo.common.alert.WatchDogEvent;
import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.context.Context;
import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.core.ResourceServer;
import ar.com.quavivo.common.support.FrameworkTestSupport;
import ar.com.quavivo.common.threading.GenericThreadPool;
import ar.com.quavivo.common.threading.ThreadCreationLimitExceededException;
import ar.com.quavivo.common.threading.ThreadPool;
import ar.com.quavivo.common.threading.WorkerContent;
import ar.com.quavivo.common.util.CoreUtilities;
import ar.com.quavivo.common.workflow.Activity;

/**
 * The shipped start (Management=true) with AlertManager switched on, the connectors on free ports of
 * 127.0.0.1 and the test's AlertBuilder (overlay "management").
 */
public class ManagementTest {

	/**
	 * Prefix of every ObjectName the tests look up.
	 */
	static final String DOMAIN = "QuaviVo FrameWork:name=";
	static final String HTTP_MONITOR = DOMAIN + "CommunicationManager/HTTPMonitor";
	/**
	 * Filled by the onHttpStatus activity and polled by the alert test; it is never cleared, so
	 * older runs must be skipped.
	 */
	static final BlockingQueue<Context> ACTIVITY_RUNS = new LinkedBlockingQueue<>();

	static int httpPort;
	static ResourceServer resourceServer;
	static MBeanServer mBeanServer;
	static Monitor httpMonitor;

	/** Plays the application's AlertBuilder: a change of the HTTP monitor's status runs "onHttpStatus". */
	public static class Builder implements AlertBuilder {
		/**
		 * Puts one alert into the map, keyed by its name: a status change on HTTPMonitor, raised
		 * as an AttributeChangeNotification, runs the onHttpStatus activity.
		 */
		public void initialize(Configuration configuration, Condition condition, HashMap alerts) {
			Alert alert = new Alert();
			alert.setName("httpStatus");
			alert.setCompleteBeanName(HTTP_MONITOR);
			alert.setNotificationType("AttributeChangeNotification");
			alert.setAttributeName("status");
			alert.setActivityName("onHttpStatus");
			alerts.put(alert.getName(), alert);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		File conf = FrameworkTestSupport.configure("management");
		httpPort = FrameworkTestSupport.freePort();
		File file = new File(conf, "containerserver.xml");
		String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Each quoted literal is replaced wherever it occurs; 8082 becomes the HTTP view's port,
		// which the tests keep, and 2055 another free port.
		xml = xml.replace("\"8082\"", "\"" + httpPort + "\"").replace("\"2055\"", "\"" + FrameworkTestSupport.freePort() + "\"")
				.replace("\"AlertManager\" value=\"false\"", "\"AlertManager\" value=\"true\"");
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));

		FrameworkBuilder frameworkBuilder = FrameworkBuilder.getInstance();
		ContainerServer containerServer = frameworkBuilder.getContainerServer();
		httpMonitor = frameworkBuilder.getCommunicationManager().getMonitor("HTTPMonitor");
		// behind the licence; then the agent registers the server's parts as it does at start
		resourceServer = FrameworkTestSupport.initializeBehindLicence(containerServer, "framework");
		Agent agent = containerServer.getAgent();
		// Registers the resource server's processes and monitor as MBeans, as the agent does at
		// start.
		agent.registerProcess(resourceServer);
		agent.registerResourceServerMonitor(resourceServer);
		mBeanServer = agent.getMBeanServer();

		// the alert's activity, added to the container's workflow, records what it is run with
		Activity activity = new Activity() {
			public void execute(Context context) {
				ACTIVITY_RUNS.add(context);
			}
		};
		activity.setName("onHttpStatus");
		containerServer.getWorkflow().addActivity(activity);
	}

	@AfterClass
	public static void stopConnectors() throws Exception {
		// Stops both connectors through their MBean operations, which take no arguments, so their
		// ports are released after the class.
		mBeanServer.invoke(new ObjectName(DOMAIN + "HtmlAdaptorServer"), "stop", null, null);
		mBeanServer.invoke(new ObjectName(DOMAIN + "RmiConnectorServer"), "stop", null, null);
	}

	@Test
	public void theContainersPartsAreMBeansListedByTheHtmlView() throws Exception {
		String[] names = { "framework", "framework/printError", "framework/monitor", "CommunicationManager/HTTPMonitor" };
		// read retries until the view answers, since it may still be coming up.
		String page = read("http://127.0.0.1:" + httpPort + "/");
		for (String name : names) {
			assertTrue(name, mBeanServer.isRegistered(new ObjectName(DOMAIN + name)));
			assertTrue(name, page.contains("name=" + name));
		}
		// without the configured user and password the view answers nothing
		HttpURLConnection anonymous = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + "/").openConnection();
		assertEquals(401, anonymous.getResponseCode());
	}

	@Test
	public void aStatusChangeIsNotifiedAndTheMonitorProcessesReturnTheStatus() throws Exception {
		BlockingQueue<Object> received = new LinkedBlockingQueue<>();
		// Every notification is queued; the listener is never removed, so later changes keep
		// arriving here too.
		mBeanServer.addNotificationListener(new ObjectName(HTTP_MONITOR), (n, handback) -> received.add(n), null, null);
		httpMonitor.setNotificationStatus("status", "DOWN");
		AttributeChangeNotification notification;
		do { // a change made by another test may come first
			notification = (AttributeChangeNotification) received.poll(5, TimeUnit.SECONDS);
			assertNotNull("the listener receives the change", notification);
		} while (!"DOWN".equals(notification.getNewValue()));
		assertEquals("status", notification.getAttributeName());

		// MonitorProcess asks the local MBean server, MonitorRemoteProcess the RMI connector
		for (String process : new String[] { "/framework/monitor", "/framework/monitorRemote" }) {
			ProcessRequest request = new ProcessRequest();
			request.set("ObjectName", HTTP_MONITOR);
			CoreUtilities.executeProcess(process, request);
			// Each process leaves a Document in ReturnObject: the root's name attribute is the
			// monitor's name, and its first field element holds a key and a value.
			Element status = ((Document) request.get("ReturnObject")).getDocumentElement();
			Element field = (Element) status.getElementsByTagName("field").item(0);
			assertEquals(process, "HTTPMonitor", status.getAttribute("name"));
			assertEquals(process, "status", field.getAttribute("key"));
			assertEquals(process, "DOWN", field.getAttribute("value"));
		}
	}

	@Test
	public void anAttributeChangeRunsTheAlertActivityWithTheEventValues() throws Exception {
		// Taken before the change, so the event's old value can be compared with it.
		Object old = httpMonitor.getAttribute("status");
		httpMonitor.setNotificationStatus("status", "ALERT");
		Context context;
		do {
			context = ACTIVITY_RUNS.poll(5, TimeUnit.SECONDS);
			assertNotNull("the alert's activity runs", context);
		} while (!"ALERT".equals(((WatchDogEvent) context.get("WatchDogEvent")).getNewValue()));
		WatchDogEvent event = (WatchDogEvent) context.get("WatchDogEvent");
		assertEquals(AttributeChangeNotification.ATTRIBUTE_CHANGE, event.getType());
		assertEquals("status", event.getAttributeName());
		assertEquals(old, event.getOldValue());
		// The event carries the alert's notification type as user data and the alert's name as
		// handback.
		assertEquals("AttributeChangeNotification", event.getUserData());
		assertEquals("httpStatus", event.getHandBack());
		assertSame(AlertManager.getInstance().getAlert("httpStatus"), context.get("Alert"));
	}

	@Test
	public void aNotificatorReportsTheChangesAndErrorsOfTheObservedAttribute() throws Exception {
		BlockingQueue<Object> received = new LinkedBlockingQueue<>();
		Notificator notificator = new Notificator() {
			Object last;

			// Called for each sampled value; the first call only records it, and later calls
			// notify only when the value differs from the last one.
			protected void executeMonitor(Object value) {
				if (last != null && !last.equals(value)) {
					notifyListeners("status.changed", objectName, attribute);
				}
				last = value;
			}
		};
		// Fixes the value before sampling starts, so the first samples all read WATCHED.
		httpMonitor.setNotificationStatus("status", "WATCHED");
		// Called directly, with no name, to hand the notificator the MBean server.
		notificator.preRegister(mBeanServer, null);
		notificator.addNotificationListener((n, handback) -> received.add(n), null, null);
		notificator.setObservedAttribute("status");
		notificator.setObservedObject(new ObjectName(HTTP_MONITOR));
		// Samples every 20 ms; the 200 ms sleep lets several samples record WATCHED before the
		// change.
		notificator.setGranularityPeriod(20);
		notificator.start();
		Thread.sleep(200);
		httpMonitor.setNotificationStatus("status", "CHANGED");
		MonitorNotification notification = (MonitorNotification) received.poll(5, TimeUnit.SECONDS);
		assertEquals("status.changed", notification.getType());
		assertEquals(new ObjectName(HTTP_MONITOR), notification.getObservedObject());
		assertEquals("status", notification.getObservedAttribute());

		// Stopped and given 100 ms to end before it is started again on an attribute the monitor
		// does not have, which is reported as OBSERVED_ATTRIBUTE_ERROR.
		notificator.stop();
		Thread.sleep(100);
		notificator.setObservedAttribute("bogus");
		notificator.setObservedObject(new ObjectName(HTTP_MONITOR));
		notificator.start();
		notification = (MonitorNotification) received.poll(5, TimeUnit.SECONDS);
		assertEquals(javax.management.monitor.MonitorNotification.OBSERVED_ATTRIBUTE_ERROR, notification.getType());
		assertEquals("bogus", notification.getObservedAttribute());
		notificator.stop();
	}

	@Test
	public void aThreadPoolRunsWorkUpToItsLimitAndAProcessOnAWorker() throws Exception {
		// the shipped ThreadPool keys: 2 pooled workers, 6 threads at most
		GenericThreadPool pool = (GenericThreadPool) resourceServer.getObject("genericThreadPool");
		CountDownLatch release = new CountDownLatch(1);
		// Each of the six works counts down and then blocks on release, so all six threads stay
		// busy when the seventh run is tried.
		CountDownLatch started = new CountDownLatch(6);
		WorkerContent work = new WorkerContent() {
			public void work() throws Exception {
				started.countDown();
				release.await();
			}

			public String getContentIdentificationString() {
				return "blocking";
			}
		};
		try {
			for (int i = 0; i < 6; i++) {
				pool.run(work);
			}
			// Waits until all six have started, so the refusal is due to the limit and not to
			// timing.
			assertTrue(started.await(5, TimeUnit.SECONDS));
			pool.run(work);
			fail("a seventh thread is refused");
		} catch (ThreadCreationLimitExceededException expected) {
		} finally {
			// Releases the six blocked works whether or not the seventh run was refused.
			release.countDown();
		}

		ProcessRequest request = new ProcessRequest();
		request.set("ObjectName", HTTP_MONITOR);
		((ThreadPool) resourceServer.getObject("threadPool")).run("monitor", request);
		long end = System.currentTimeMillis() + 5000;
		while (request.get("ReturnObject") == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(request.get("ReturnObject") instanceof Document);
	}

	private static String read(String url) throws Exception {
		// Retries for up to 10 s while the view fails with an IOException, then rethrows the last
		// failure.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			URLConnection connection = new URL(url).openConnection();
			// Basic authorization with the configured user and password; "Connection: close" makes
			// each try use a new connection.
			connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:change-me".getBytes()));
			connection.setRequestProperty("Connection", "close");
			try (InputStream in = connection.getInputStream()) {
				// ISO-8859-1 maps every byte to one character, so any page decodes without error.
				return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
			} catch (IOException notYetOnline) {
				if (System.currentTimeMillis() > end) {
					throw notYetOnline;
				}
				Thread.sleep(100);
			}
		}
	}
}
