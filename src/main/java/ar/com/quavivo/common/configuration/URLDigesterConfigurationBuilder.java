/*
 * Parses a URLDigesterConfiguration from its configuration URL, with rules loaded from its rules
 * URL instead of from local files; the rest of the build is inherited.
 */
package ar.com.quavivo.common.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.xml.sax.SAXException;

/**
 * URLDigesterConfigurationBuilder
 *
 */
public class URLDigesterConfigurationBuilder extends DigesterConfigurationBuilder {
	
	/**
	 * Constructor for URLDigesterConfigurationBuilder.
	 */
	public URLDigesterConfigurationBuilder() {
		super();
	}
	
	protected void parseConfiguration() throws MalformedURLException, IOException, SAXException {

		URL _rulesURL = ((URLDigesterConfiguration)configuration).getXmlRulesURL();
		InputStream _inputStream =  ((URLDigesterConfiguration)configuration).getUrl().openStream();
		Digester digester = DigesterLoader.createDigester(_rulesURL);
		// The configuration becomes the Digester root, as in the file-based builder, and is then
		// filled from the stream read from its URL.
		digester.push(configuration);
		digester.setValidating(false);
		digester.parse(_inputStream);
		_inputStream.close();
	}
}
