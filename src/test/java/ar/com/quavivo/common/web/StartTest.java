/*
 * Starts the webapp under src/main/webapp in Jetty at the context root and checks, through the
 * FrameworkBuilder singleton, that the HTTP communication and the "framework" resource server
 * exist, while looking up a process on that server throws ProcessException. Jetty is stopped in
 * finally, so a failed assertion does not leave it running.
 */
package ar.com.quavivo.common.web;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.support.FrameworkTestSupport;

/**
 * The shipped webapp started in Jetty, as `mvn jetty:run` does.
 */
public class StartTest {

	@Test
	public void theShippedWebappStartsTheContainerAndRefusesTheUnlicensedResourceServer() throws Exception {
		Server server = FrameworkTestSupport.startJetty(new WebAppContext("src/main/webapp", "/"));
		try {
			FrameworkBuilder frameworkBuilder = FrameworkBuilder.getInstance();
			ContainerServer containerServer = frameworkBuilder.getContainerServer();
			assertNotNull(frameworkBuilder.getCommunicationManager().getCommunication("HTTP"));
			assertNotNull(containerServer.getResourceServer("framework", null));
			try {
				// Nothing here calls the licence initialization that WebTest runs, so the lookup
				// of this path must fail.
				containerServer.findProcess("/framework/printError");
				fail("an unlicensed resource server has no processes");
			} catch (ProcessException expected) {
			}
		} finally {
			server.stop();
		}
	}
}
