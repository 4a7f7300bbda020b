/*
 * Fills a DigesterConfiguration by parsing its file with a Digester built from its rules file,
 * then registers every collection of the resulting tree with the configuration. The configuration
 * must be set and initialized first, since parseConfiguration reads its file and rules file and
 * pushes it as the Digester root.
 */
package ar.com.quavivo.common.configuration;

import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.util.FileUtilities;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.xml.sax.SAXException;

/**
 * DigesterConfigurationBuilder
 *
 */
public class DigesterConfigurationBuilder extends ConfigurationBuilder {

	/**
	 * Constructor for DigesterConfigurationBuilder.
	 */
	public DigesterConfigurationBuilder() {
		super();
	}

	/**
	 * @see ar.com.quavivo.common.configuration.ConfigurationBuilder#build()
	 */
	public void build() throws ConfigurationException {
		boolean _bCouldReadConfiguration = false;
		// The loop ends after its first pass: success sets the flag, and any failure is logged and
		// rethrown as a ConfigurationException naming only the file, so the cause appears only in
		// the log.
		while (!_bCouldReadConfiguration) {
			try {
				parseConfiguration();
				List _list =
					configuration.getParameterCollection().getChildParameterCollection();
				addParameterCollectionToConfiguration(_list);
				_bCouldReadConfiguration = true;
			} catch (Exception _exception) {
				Logger logger = Logger.getLogger(this.getClass());
				logger.log(Priority.ERROR, "Exception processing configuration file: "
							+ ((DigesterConfiguration) configuration).getFile().getName()
							+ "\n");
				logger.log(Priority.ERROR, _exception);
				throw new ConfigurationException(
					"Exception processing configuration file: "
						+ ((DigesterConfiguration) configuration).getFile().getName()
						+ "\n");
			}
		}
	}

	protected void parseConfiguration()
			throws MalformedURLException, IOException, SAXException {

		File _rulesFile =
			((DigesterConfiguration) configuration).getXmlRulesFile();

		File _configurationFile = ((DigesterConfiguration) configuration).getFile();

		Digester digester =
			DigesterLoader.createDigester(FileUtilities.toURL((_rulesFile)));
		// Pushing the configuration makes it the Digester root, which
		// DigesterObjectCreationFactory reads through getRoot to set the root collection.
		digester.push(configuration);
		digester.setValidating(false);
		digester.parse(_configurationFile);

	}

	protected void addParameterCollectionToConfiguration(List list) {

		// Walks the tree depth-first: each collection is added, then its children, so a root with
		// child A holding A1 registers A, then A1.
		if (list == null || list.size() == 0){
			return;
		}

		Iterator _iterator = list.iterator();
		while (_iterator.hasNext()) {
			ParameterCollection _parameterCollection = (ParameterCollection) _iterator.next();
			this.configuration.addParameterCollection(_parameterCollection);
			addParameterCollectionToConfiguration(
				_parameterCollection.getChildParameterCollection());
		}
	}

}
