/*
 * Runs each test against a new Apache FtpServer on loopback at a free port. The server has one
 * user with write permission whose home is a fresh temporary folder, and a client is already
 * logged in as that user. After each test the client is disconnected before the server stops. The
 * tests cover a byte-exact store and retrieve, nested directory creation relative to the working
 * directory, and a refused login.
 */
package ar.com.quavivo.common.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ar.com.quavivo.common.support.FrameworkTestSupport;

/**
 * The FTP client against an Apache FtpServer on 127.0.0.1 (free port), user u/p, home in a
 * temporary folder.
 */
public class FTPClientTest {

	/**
	 * The rule creates the folder before startServer and deletes it after stopServer, so the home
	 * directory outlives the server.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	File home;
	int port;
	FtpServer server;
	FTPClient client;

	@Before
	public void startServer() throws Exception {
		home = folder.newFolder("home");
		port = FrameworkTestSupport.freePort();
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(port);
		serverFactory.addListener("default", listenerFactory.createListener());
		BaseUser user = new BaseUser();
		user.setName("u");
		user.setPassword("p");
		user.setHomeDirectory(home.getPath());
		// Write permission lets the server accept the uploads and directory creation that the
		// tests perform.
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		serverFactory.getUserManager().save(user);
		server = serverFactory.createServer();
		server.start();
		// The constructor connects and logs in; as the failed-login test shows, it throws
		// FTPException when the login is refused.
		client = new FTPClient("127.0.0.1", "u", "p", Integer.valueOf(port));
	}

	@After
	public void stopServer() throws Exception {
		client.disconnect();
		server.stop();
	}

	@Test
	public void aStoredFileIsRetrievedByteForByte() throws Exception {
		byte[] content = "line one\nline two\n".getBytes();
		File local = folder.newFile("a.txt");
		Files.write(local.toPath(), content);
		assertTrue(client.storeFile("a.txt", local));
		File copy = new File(folder.getRoot(), "copy.txt");
		assertTrue(client.retrieveFile("a.txt", copy.getPath()));
		assertArrayEquals(content, Files.readAllBytes(copy.toPath()));
		// A transfer does not change the working directory, which stays at the home root.
		assertEquals("/", client.getWorkingDirectory());
	}

	@Test
	public void nestedDirectoriesAreMadeUnderTheFirstExistingOne() throws Exception {
		new File(home, "docs").mkdir();
		client.makeDirectories("docs/2024/01");
		assertTrue(new File(home, "docs/2024/01").isDirectory());
		// makeDirectories leaves the working directory at the deepest directory it reached.
		assertEquals("/docs/2024/01", client.getWorkingDirectory());
		// none of the components exists yet
		client.makeDirectories("new/x");
		// The relative path was resolved against /docs/2024/01, the working directory the previous
		// call left behind, so it lands beneath it.
		assertTrue(new File(home, "docs/2024/01/new/x").isDirectory());
	}

	@Test
	public void aBadLoginFails() throws Exception {
		try {
			new FTPClient("127.0.0.1", "u", "wrong", Integer.valueOf(port));
			fail("bad password accepted");
		} catch (FTPException expected) {
		}
	}
}
