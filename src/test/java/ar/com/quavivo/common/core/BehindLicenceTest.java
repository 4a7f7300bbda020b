/*
 * Starts the framework with the core configuration, initialises it behind the licence, and then
 * runs processes by path. It checks that /framework/upper returns its input upper-cased when
 * called through both the container server and CoreUtilities. It also checks that each unknown or
 * incomplete process path raises ProcessException.
 */
package ar.com.quavivo.common.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import ar.com.quavivo.common.communication.Message;
import ar.com.quavivo.common.support.FrameworkTestSupport;
import ar.com.quavivo.common.util.CoreUtilities;

public class BehindLicenceTest {

	static ContainerServer containerServer;

	@BeforeClass
	public static void start() throws Exception {
		containerServer = FrameworkTestSupport.start("core");
		// Processes cannot be executed until the framework is initialised behind the licence.
		FrameworkTestSupport.initializeBehindLicence(containerServer, "framework");
	}

	@Test
	public void aProcessComputesItsReplyFromTheInput() throws Exception {
		Message message = new Message();
		message.setProcessName("/framework/upper");
		message.setMessageByte("abc".getBytes());
		assertEquals("ABC", new String(containerServer.execute(message).getMessageByte()));
		assertEquals("XYZ", CoreUtilities.executeProcess("/framework/upper", "xyz"));
	}

	@Test
	public void unknownAndMalformedPathsFail() throws Exception {
		// Covers an unknown process name, an unknown prefix, and a path with no process name.
		String[] paths = { "/framework/unknown", "/nowhere/upper", "/framework" };
		for (int i = 0; i < paths.length; i++) {
			Message message = new Message();
			message.setProcessName(paths[i]);
			try {
				containerServer.execute(message);
				fail(paths[i] + " must fail");
			} catch (ProcessException expected) {
			}
		}
	}
}
