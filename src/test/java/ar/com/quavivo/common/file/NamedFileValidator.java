package ar.com.quavivo.common.file;

import java.io.File;

import ar.com.quavivo.common.core.ProcessRequest;

/**
 * Test validator: every file may be picked up, and those named bad* are invalid.
 */
public class NamedFileValidator extends UploadFileValidator {

	public boolean canProcess(File file, ProcessRequest request) {
		return true;
	}

	public boolean validate(File file, ProcessRequest request) {
		// The content is never read; any file whose name starts with bad is invalid.
		return !file.getName().startsWith("bad");
	}
}
