package ar.com.quavivo.common.file;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;

/**
 * The application's UploadFile, played by the test: keeps the content of each file it is given.
 */
public class CountingUploadFile extends UploadFile {

	/**
	 * Static and a Vector, so the test thread can read what the scheduler's thread added.
	 */
	static final List processed = new Vector();

	public void process(UploadFileProcess process, File file, ProcessRequest request) throws ProcessException {
		// Fails when the framework has not given this upload file a record structure, so a wrong
		// configuration shows up in the test.
		if (recordStructure == null) {
			throw new ProcessException("no record structure");
		}
		try {
			processed.add(file.getName() + ":" + new String(Files.readAllBytes(file.toPath())));
		} catch (Exception e) {
			throw new ProcessException(e);
		}
	}

	protected void initializeUploadFile() {
	}
}
