/*
 * Stand-in for com.ibm.OS4690.POSPipeOutputStream of the IBM 4690 OS Java classes (not served by
 * any registry), so that the POS pipe communications run on other systems: written from its
 * callers in this project. A pipe is a folder under the folder named by the system property
 * OS4690.pipes (default: OS4690 in java.io.tmpdir); each write is one record, a file in it.
 */
package com.ibm.OS4690;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

public class POSPipeOutputStream extends OutputStream {

	private static final AtomicLong SEQUENCE = new AtomicLong();
	private final File pipe;

	/**
	 * The pipe named by a letter on a terminal ("001".."999") or a controller: folder
	 * &lt;pipes&gt;/&lt;terminal&gt;/&lt;letter&gt;.
	 */
	public POSPipeOutputStream(char pipeLetter, String terminal) throws FlexosException {
		this(terminal == null ? null : terminal + File.separator + pipeLetter);
	}

	/** A pipe of this node by its name (a letter pipe of this node by its letter): &lt;pipes&gt;/&lt;name&gt;. */
	public POSPipeOutputStream(String name) throws FlexosException {
		pipe = folder(name);
	}

	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	/** Writes one record: made aside, then moved into the pipe whole, named in the order of writing. */
	public void write(byte[] b, int off, int len) throws IOException {
		String name = String.format("%016x%08x", System.currentTimeMillis(), SEQUENCE.incrementAndGet());
		File record = new File(pipe, "." + name);
		Files.write(record.toPath(), Arrays.copyOfRange(b, off, off + len));
		Files.move(record.toPath(), new File(pipe, name).toPath(), StandardCopyOption.ATOMIC_MOVE);
	}

	static File folder(String name) throws FlexosException {
		if (name == null || name.isEmpty()) {
			throw new InvalidParameterException("No pipe name");
		}
		File root = new File(System.getProperty("OS4690.pipes", new File(System.getProperty("java.io.tmpdir"), "OS4690").getPath()));
		File pipe = new File(root, name);
		if (!pipe.isDirectory() && !pipe.mkdirs()) {
			throw new FlexosException("Cannot open pipe " + pipe);
		}
		return pipe;
	}
}
