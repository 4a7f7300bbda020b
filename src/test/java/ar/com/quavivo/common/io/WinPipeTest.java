/*
 * Creates a named FIFO with mkfifo in a temporary folder, opens it through WinPipe, and checks
 * that five bytes written to its output stream are read back from its input stream.
 */
package ar.com.quavivo.common.io;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * WinPipe over the stand-in library target/native/librs-native.so (stubs/native/rs-native.c) and a
 * named FIFO.
 */
public class WinPipeTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void bytesWrittenThroughThePipeAreReadBack() throws Exception {
		File fifo = new File(folder.getRoot(), "pipe");
		// mkfifo must be on the path and exit with 0, or the test fails before the pipe is opened.
		assertEquals(0, new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor());
		WinPipe pipe = new WinPipe(fifo.getPath());
		pipe.getOutputStream().write("hello".getBytes());
		byte[] read = new byte[5];
		// The read asks for exactly 5 bytes, the length of "hello", and must get all of them in
		// one call.
		assertEquals(5, pipe.getInputStream().read(read, 0, 5));
		assertEquals("hello", new String(read));
		pipe.close();
	}
}
