package ar.com.quavivo.common.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import ar.com.quavivo.common.core.FrameworkBuilder;

/**
 * File helpers. Configured file names are resolved against the framework path
 * (FrameworkBuilder.getPath(), also published as system property synthesis.basedir).
 */
public class FileUtilities {

	/**
	 * Absolute paths and file: URLs are used as they are; relative ones are resolved against the
	 * framework path, or the working directory when no path was set. A null name throws
	 * NullPointerException.
	 */
	public static File getFrameworkRelativePath(String _path) {
		// A file: name skips base resolution, so file:conf/x stays relative to the working
		// directory.
		if (_path.startsWith("file:")) {
			return new File(_path.substring("file:".length()));
		}
		File _file = new File(_path);
		// FrameworkBuilder.getPath() wins over the synthesis.basedir property.
		String _basePath = FrameworkBuilder.getPath() != null ? FrameworkBuilder.getPath() : System.getProperty("synthesis.basedir");
		if (_file.isAbsolute() || _basePath == null) {
			return _file;
		}
		return new File(_basePath, _path);
	}

	public static URL toURL(File _file) throws MalformedURLException {
		return _file.toURI().toURL();
	}

	/**
	 * Moves the file, replacing the destination if it exists.
	 */
	public static void moveFile(File _source, File _destination) throws IOException {
		// Across file systems, Files.move may copy and then delete instead of renaming.
		Files.move(_source.toPath(), _destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
