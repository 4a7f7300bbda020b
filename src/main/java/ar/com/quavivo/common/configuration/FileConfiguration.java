/*
 * Base for configurations read from a file: initializeConfiguration takes the file from the
 * configurable and insists that it exists, and hasChange compares the file's last-modified time
 * with the one it recorded.
 */
package ar.com.quavivo.common.configuration;

import java.io.File;

public abstract class FileConfiguration extends Configuration
{

	protected File file;
	protected long iLastModified = 0;

	/**
	 * Returns the file.
	 * @return File
	 */
	public File getFile()
	{
		return this.file;
	}

	/**
	 * @see ar.com.quavivo.common.configuration.Configuration#hasChange()
	 */
	public boolean hasChange()
	{
		// The first call only records the time. After that, going from 1000 to 2000 gives true
		// once and stores 2000, while a missing file's time of 0 restarts the cycle.
		if (iLastModified == 0)
		{
			iLastModified = file.lastModified();
			return false;
		} else if (file.lastModified() != iLastModified)
		{
			iLastModified = file.lastModified();
			return true;
		}
		return false;
	}

	/**
 	*  @see ar.com.quavivo.common.configuration.Configuration#initializeConfiguration()
 	*/
	public void initializeConfiguration() throws ConfigurationException
	{
		if (this.configurable == null)
		{
			throw new ConfigurationException("Configurable is null.");
		}

		file = this.configurable.getFile();
	
	
		if (!file.exists())
		{
			throw new ConfigurationException("File Not Found: " + this.file.getName());
		}

	}

	/**
	 * Sets the file.
	 * @param file The file to set
	 */
	public void setFile(File file)
	{
		this.file = file;
	}

}
