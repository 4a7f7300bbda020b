/*
 * A ReloadConfiguration under another name, adding no behaviour of its own.
 */
package ar.com.quavivo.common.configuration;

/**
 * FileReloadConfiguration
 *
 */
public class FileReloadConfiguration extends ReloadConfiguration
{

	/**
	 * Constructor for FileReloadConfiguration.
	 */
	public FileReloadConfiguration()
	{
		super();
	}
}
