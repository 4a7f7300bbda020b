/*
 * Holds the pair of files a Digester-based configuration needs: the configuration file, returned
 * by getFile, and the XML rules file that tells the Digester how to map that file's elements onto
 * objects.
 */
package ar.com.quavivo.common.configuration;

import java.io.File;

/**
 * DigesterConfigurable
 *
 */
public class DigesterConfigurable implements Configurable
{
	private File file;
	private File xmlRulesFile;

	/**
	 * Constructor for DigesterConfigurable.
	 * @param aFile
	 * @param aXmlRulesFile
	 */
	public DigesterConfigurable(File aFile, File aXmlRulesFile)
	{
		super();
		this.file = aFile;
		this.xmlRulesFile=aXmlRulesFile;
	}

	/**
 	* @see ar.com.quavivo.common.configuration.Configurable#getFile()
 	*/
	public File getFile()
	{
		return file;
	}

public File getXmlRulesFile()
	{
		return xmlRulesFile;

}

}
