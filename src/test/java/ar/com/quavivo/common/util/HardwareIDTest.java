/*
 * Loads the HardwareID native library from target/native. It checks that main, given that folder,
 * prints a serial for drive C that is not null, and that a drive path that does not exist gives
 * null.
 */
package ar.com.quavivo.common.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

/**
 * HardwareID over the stand-in library target/native/HardwareID.dll (stubs/native/HardwareID.c).
 */
public class HardwareIDTest {

	/**
	 * The folder path ends with a separator, so the test can append the file name HardwareID.dll
	 * directly.
	 */
	static final String LIBRARY_PATH = new File("target/native").getAbsolutePath() + File.separator;

	@Test
	public void mainWithTheLibraryPathPrintsTheSerialOfDriveC() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			HardwareID.main(new String[] { LIBRARY_PATH });
		} finally {
			System.setOut(out);
		}
		// The pattern needs one token after the label that is not the word null, so a missing
		// serial printed as null fails the test.
		assertTrue(printed.toString(), printed.toString().matches("Drive C Serial #: (?!null\\s)\\S+\\s*"));
	}

	@Test
	public void anUnknownDriveGivesNoSerial() {
		// setPathLibrary is given the library file itself, whereas main takes only the folder.
		HardwareID.setPathLibrary(LIBRARY_PATH + "HardwareID.dll");
		assertNull(HardwareID.getInstance().getDriveSerialNumber("Q:\\no\\such\\drive"));
	}
}
