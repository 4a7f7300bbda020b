package ar.com.quavivo.common.configuration;

import java.net.URL;

/**
 * URLDigesterConfiguration
 *
 */
public class URLDigesterConfiguration extends DigesterConfiguration {
	
	// variables used for retrieving configuration from URL
	private URL url = null;
	private URL xmlRulesURL  = null; //where are the digester rules; 
	
	/**
	 * Constructor for URLDigesterConfiguration.
	 */
	public URLDigesterConfiguration() {
		super();
	}

	/**
	 * @see ar.com.quavivo.common.configuration.DigesterConfiguration#initializeConfiguration()
	 */
	public void initializeConfiguration() throws ConfigurationException {
		// The superclass method is not called, so getFile and getXmlRulesFile stay null. The
		// configurable must be a URLDigesterConfigurable.
		this.url = ((URLDigesterConfigurable) this.configurable).getConfigurationURL();
		this.xmlRulesURL = ((URLDigesterConfigurable) this.configurable).getRulesURL();
	}
    
	/**
	 * Returns the configurationURL.
	 * @return URL
	 */
	public URL getUrl() {
		return url;
	}

	/**
	 * Returns the rules URL.
	 * @return URL
	 */
	public URL getXmlRulesURL() {
		return xmlRulesURL;
	}

}
