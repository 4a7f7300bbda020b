/*
 * Prepares an upload folder with an in, validate, processed and error subfolder and three files,
 * then starts the framework with the file configuration. It fires the scheduled UploadInterface
 * job at once through Quartz and waits until the valid file reaches processed and the invalid one
 * reaches error. CountingUploadFile must have been given only a.txt, the file that does not match
 * the filter stays in in, and validate is left empty.
 */
package ar.com.quavivo.common.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Test;
import org.quartz.impl.SchedulerRepository;

import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.support.FrameworkTestSupport;

public class UploadFileProcessTest {

	@Test
	public void theScheduledJobUploadsValidFilesAndSetsAsideInvalidOnes() throws Exception {
		File dir = FrameworkTestSupport.configure("file");
		File upload = new File(dir, "upload");
		// Clears a previous run's files. Paths are deleted deepest first, so each folder is
		// already empty when its turn comes.
		if (upload.exists()) {
			try (Stream<Path> paths = Files.walk(upload.toPath())) {
				paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		for (String name : new String[] { "in", "validate", "processed", "error" }) {
			new File(upload, name).mkdirs();
		}
		// a.txt is valid, bad.txt fails NamedFileValidator because of its name, and c.dat is
		// outside the job's file filter.
		Files.write(new File(upload, "in/a.txt").toPath(), "0001apples".getBytes());
		Files.write(new File(upload, "in/bad.txt").toPath(), "xx".getBytes());
		Files.write(new File(upload, "in/c.dat").toPath(), "0002pears".getBytes());
		ContainerServer containerServer = FrameworkBuilder.getInstance().getContainerServer();
		FrameworkTestSupport.initializeBehindLicence(containerServer, "framework");

		// the process scheduled its own run; fire it now instead of 30 s later
		assertEquals("/framework/upload", containerServer.getScheduler().getJob("UploadInterface").getProcessName());
		// Fires the job on the UploadScheduler in the DEFAULT group at once, instead of waiting
		// for its schedule.
		SchedulerRepository.getInstance().lookup("UploadScheduler").triggerJob("UploadInterface", "DEFAULT");

		File processed = new File(upload, "processed/a.txt");
		File rejected = new File(upload, "error/bad.txt");
		// Polls every 100 ms, up to 100 times or about 10 seconds, until both files have been
		// moved.
		for (int i = 0; i < 100 && !(processed.exists() && rejected.exists()); i++) {
			Thread.sleep(100);
		}
		assertTrue(processed.exists() && rejected.exists());
		// Only a.txt reached the application's UploadFile, with its full content.
		assertEquals(Arrays.asList("a.txt:0001apples"), CountingUploadFile.processed);
		assertTrue("the filter leaves other files", new File(upload, "in/c.dat").exists());
		assertEquals(0, new File(upload, "validate").list().length);
	}
}
