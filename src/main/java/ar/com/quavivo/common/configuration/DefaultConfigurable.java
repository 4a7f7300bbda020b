/*
 * Wraps a File passed to the constructor and returns that same reference as the configuration
 * file.
 */
package ar.com.quavivo.common.configuration;

import java.io.File;

public class DefaultConfigurable implements Configurable {

	File file = null;

	public DefaultConfigurable(File _file) {
		this.file = _file;

	}

	/**
	 * Retorna el archcivo config
	 * 
	 * 
	 * @return File
	 */
	public File getFile() {
		// Returns null when the constructor was given null.
		return this.file;
	}

}
