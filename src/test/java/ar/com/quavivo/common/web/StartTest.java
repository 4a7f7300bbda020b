package ar.com.quavivo.common.web;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.core.ProcessException;

/**
 * The shipped webapp started in Jetty, as `mvn jetty:run` does.
 */
public class StartTest {

	@Test
	public void theShippedWebappStartsTheContainerAndRefusesTheUnlicensedResourceServer() throws Exception {
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		server.start();
		try {
			FrameworkBuilder frameworkBuilder = FrameworkBuilder.getInstance();
			ContainerServer containerServer = frameworkBuilder.getContainerServer();
			assertNotNull(frameworkBuilder.getCommunicationManager().getCommunication("HTTP"));
			assertNotNull(containerServer.getResourceServer("framework", null));
			try {
				containerServer.findProcess("/framework/printError");
				fail("an unlicensed resource server has no processes");
			} catch (ProcessException expected) {
			}
		} finally {
			server.stop();
		}
	}
}
