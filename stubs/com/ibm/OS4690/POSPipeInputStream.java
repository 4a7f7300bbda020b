/*
 * Stand-in for com.ibm.OS4690.POSPipeInputStream of the IBM 4690 OS Java classes (not served by
 * any registry), so that the POS pipe communications run on other systems: written from its
 * callers in this project. Reads the records POSPipeOutputStream leaves in the pipe's folder,
 * oldest first, one record per read (a read waits for one); a record read is taken out of the pipe.
 */
package com.ibm.OS4690;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.file.Files;
import java.util.Arrays;

public class POSPipeInputStream extends InputStream {

	private final File pipe;
	private byte[] record = new byte[0];
	private int position;

	/** The pipe of this node named by a letter, which other nodes write to: &lt;pipes&gt;/&lt;letter&gt;. */
	public POSPipeInputStream(int size, char pipeLetter) throws FlexosException {
		this(String.valueOf(pipeLetter), size);
	}

	/** A pipe of this node by its name: &lt;pipes&gt;/&lt;name&gt;. The folder holds records of any size. */
	public POSPipeInputStream(String name, int size) throws FlexosException {
		pipe = POSPipeOutputStream.folder(name);
	}

	public int read() throws IOException {
		byte[] b = new byte[1];
		return read(b, 0, 1) == 1 ? b[0] & 0xff : read();
	}

	/** Gives what is left of the current record, else the next record, up to len bytes. */
	public int read(byte[] b, int off, int len) throws IOException {
		if (position == record.length) {
			next();
		}
		int n = Math.min(len, record.length - position);
		System.arraycopy(record, position, b, off, n);
		position += n;
		return n;
	}

	private void next() throws IOException {
		while (true) {
			String[] names = pipe.list((dir, name) -> !name.startsWith("."));
			if (names == null) {
				throw new FlexosException("Pipe gone: " + pipe);
			}
			if (names.length > 0) {
				Arrays.sort(names);
				File file = new File(pipe, names[0]);
				record = Files.readAllBytes(file.toPath());
				position = 0;
				Files.delete(file.toPath());
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new InterruptedIOException();
			}
		}
	}
}
