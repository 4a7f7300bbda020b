/*
 * Each test loads build.xml into a fresh Ant Project, runs one target into a temporary folder and
 * compares the file it produces with the expected text; the last test runs the eraser's main in a
 * child JVM instead.
 */
package ar.com.quavivo.common.ant.task;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs src/test/resources/ant/build.xml with Ant, the tasks declared by taskdef.
 */
public class XMLTasksTest {

	static final File ANT = new File("src/test/resources/ant");

	/**
	 * The expected slice of the erased file: the client collection and the first server entry, as
	 * between() cuts it.
	 */
	static final String KEPT = "<collection name=\"ClientCommunication\">\n"
			+ "        <communication name=\"amex\" type=\"tcp\"/>\n"
			+ "        <communication name=\"visa\" type=\"x25\"/>\n"
			+ "    </collection>\n"
			+ "    <collection name=\"ServerCommunication\">\n"
			+ "        <communication installConf=\"pos.tcp\" name=\"pos\" type=\"tcp\"/>\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The in and out user properties point build.xml at the resource folder and at this test's
	 * temporary folder; the named output file is then read back as UTF-8.
	 */
	String run(String target, String output) throws Exception {
		Project project = new Project();
		project.init();
		project.setUserProperty("in", ANT.getAbsolutePath());
		project.setUserProperty("out", folder.getRoot().getPath());
		ProjectHelper.configureProject(project, new File(ANT, "build.xml"));
		project.executeTarget(target);
		return new String(Files.readAllBytes(new File(folder.getRoot(), output).toPath()), "UTF-8");
	}

	@Test
	public void theFormatterReindentsKeepingTheText() throws Exception {
		// Runs of newlines are collapsed before comparing, so only indentation and text count, not
		// blank lines.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<order id=\"7\">\n"
				+ "    <customer>Ann &amp; Bob</customer>\n"
				+ "    <items>\n"
				+ "        <item sku=\"A1\" qty=\"2\"/>\n"
				+ "        <item sku=\"B2\">gift wrap</item>\n"
				+ "    </items>\n"
				+ "</order>\n", run("format", "formatted.xml").replaceAll("\n+", "\n"));
	}

	@Test
	public void theEraserKeepsOnlyTheListedElements() throws Exception {
		assertEquals(KEPT, between(run("erase", "erased.xml")));
	}

	@Test
	public void theEraserMainWorksOnItsSampleFolder() throws Exception {
		// communication.xml is placed at that path inside the temporary folder, which becomes the
		// child JVM's working directory; the child must exit with 0 and leave final.xml beside it.
		File install = new File(folder.getRoot(), "C:/generatedJars/prueba/install");
		install.mkdirs();
		Files.copy(new File(ANT, "communication.xml").toPath(), new File(install, "communication.xml").toPath());
		Process main = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), XMLElementEraserTask.class.getName()).directory(folder.getRoot()).inheritIO().start();
		assertEquals(0, main.waitFor());
		assertEquals(KEPT, between(new String(Files.readAllBytes(new File(install, "final.xml").toPath()), "UTF-8")));
	}

	/**
	 * Line endings are turned into \n before cutting, so a file written with \r\n still matches
	 * KEPT.
	 */
	static String between(String xml) {
		xml = xml.replace("\r\n", "\n");
		return xml.substring(xml.indexOf("<collection name=\"Client"), xml.indexOf("    </collection>\n</collection>"));
	}
}
