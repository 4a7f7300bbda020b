package ar.com.quavivo.common.configuration;

import java.io.File;

/**
 * Interface Configurable
 * 
 * 
 */
public interface Configurable {

	/**
	 * Retorna el archcivo config
	 * 
	 * 
	 * @return File
	 */
	public File getFile();

}
