package ar.com.quavivo.common.support;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.eclipse.jetty.server.NetworkConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

import ar.com.quavivo.common.configuration.DigesterConfigurationAbstractFactory;
import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.core.ResourceServer;
import ar.com.quavivo.common.log.LoggerLog4jAbstractFactory;

/**
 * Starts the framework in a test as GenericServlet does, from the shipped configuration with the
 * files of src/test/resources/&lt;overlay&gt; laid over it. FrameworkBuilder is a singleton, so each
 * test class runs in its own JVM (surefire reuseForks=false).
 */
public class FrameworkTestSupport {

	public static final File SHIPPED = new File("src/main/webapp/WEB-INF/conf");

	/**
	 * Copies the configuration into target/conf-&lt;overlay&gt; and points the framework at it.
	 */
	public static File configure(String overlay) throws IOException {
		// Absolute, so the path handed to the framework does not depend on the current directory.
		File dir = new File("target/conf-" + overlay).getAbsoluteFile();
		// Shipped files first, then the overlay's files over them with the same relative paths.
		// Nothing is deleted, so files from an earlier run stay unless overwritten.
		copy(SHIPPED.toPath(), dir.toPath());
		File overlayDir = new File("src/test/resources/" + overlay);
		// An overlay without a folder just gets the shipped configuration.
		if (overlayDir.isDirectory()) {
			copy(overlayDir.toPath(), dir.toPath());
		}
		// Must be set before FrameworkBuilder.getInstance, which start calls right after.
		FrameworkBuilder.setPathString(dir.getPath());
		FrameworkBuilder.setConfigurationAbstractFactory(new DigesterConfigurationAbstractFactory());
		FrameworkBuilder.setLoggerAbstractFactory(new LoggerLog4jAbstractFactory());
		return dir;
	}

	public static ContainerServer start(String overlay) throws Exception {
		configure(overlay);
		return FrameworkBuilder.getInstance().getContainerServer();
	}

	/**
	 * Goes on behind the licence check: initializes the resource server the way
	 * ContainerServer.initializeResourceServer does after a valid licence.
	 */
	public static ResourceServer initializeBehindLicence(ContainerServer containerServer, String name) throws Exception {
		ResourceServer resourceServer = containerServer.getResourceServer(name, null);
		resourceServer.initialize();
		resourceServer.postInitialize();
		return resourceServer;
	}

	/**
	 * Starts the webapp in Jetty on 127.0.0.1 at a free port, JSP included.
	 */
	public static Server startJetty(WebAppContext webapp) throws Exception {
		// Port 0 lets the system pick a free port. baseUrl reads back the port that was bound.
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		// JSP: the Jasper initializer is a ServletContainerInitializer, run by the annotation configuration
		Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
				"org.eclipse.jetty.annotations.AnnotationConfiguration");
		// Parent classes come first, so the webapp shares the test's FrameworkBuilder singleton
		// and the tests can reach what the webapp built.
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		server.start();
		return server;
	}

	/** A port of 127.0.0.1 that is free now. */
	public static int freePort() throws IOException {
		// The socket is closed on return, so the port is known to be free only at that moment.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	public static String baseUrl(Server server) {
		// Relies on the first connector being the network one that startJetty created.
		return "http://127.0.0.1:" + ((NetworkConnector) server.getConnectors()[0]).getLocalPort();
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				// Each entry's path relative to from, rebuilt under to. walk lists a folder before
				// its contents, so directories exist before their files are copied.
				Path target = to.resolve(from.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				} else {
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
