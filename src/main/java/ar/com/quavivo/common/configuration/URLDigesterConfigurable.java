package ar.com.quavivo.common.configuration;

import java.io.File;
import java.net.URL;

/**
 * Configuration that takes the configuration file from an URL
 *
 */
public class URLDigesterConfigurable implements Configurable {
	private URL configurationURL = null;
	private URL rulesURL = null;
	

	public File getFile ()
	{
		// Always returns null; FileConfiguration.initializeConfiguration would fail on it, which
		// is why URLDigesterConfiguration overrides that method.
		return null;
	}
	/**
	 * Constructor for URLDigesterConfigurable.
	 * @param aXmlConfigurationURL
	 * @param aXmlRulesURL
	 */
	public URLDigesterConfigurable(URL aXmlConfigurationURL, URL aXmlRulesURL) {
		super();
        this.configurationURL = aXmlConfigurationURL;
		this.rulesURL = aXmlRulesURL;
        
	}
     /**
	  * Returns the url.
	  * @return URL
	  */
	 public URL getConfigurationURL() {
		 return configurationURL;
	 }
	 
	 /**
	  * Returns the rulesUrl.
	  * @return URL
	  */
	 public URL getRulesURL() {
		 return rulesURL;
	 }
}
