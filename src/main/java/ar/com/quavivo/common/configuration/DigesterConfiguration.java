/*
 * Loads configuration by running a Digester over a file, using a separate XML rules file, and can
 * reload it in place. initializeConfiguration must run before readParameters, which asks the
 * stored factory for a builder and lets it fill this configuration. reload repeats both steps
 * while carrying over links into the old tree.
 */
package ar.com.quavivo.common.configuration;

import java.io.File;
import java.util.Collection;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

/**
 * DigesterConfiguration
 *
 */
public class DigesterConfiguration extends FileConfiguration {
	File xmlRulesFile;
	/**
	 * Constructor for DigesterConfiguration.
	 */
	public DigesterConfiguration() {
		super();
	}

	/**
	 * @see ar.com.quavivo.common.configuration.Configuration#initializeConfiguration()
	 */
	public void initializeConfiguration() throws ConfigurationException {
		super.initializeConfiguration();
		// Requires the configurable to be a DigesterConfigurable; any other type makes this cast
		// throw ClassCastException.
		xmlRulesFile = ((DigesterConfigurable) this.configurable)
				.getXmlRulesFile();
	}

	/**
	 * @see ar.com.quavivo.common.configuration.Configuration#readParameters()
	 */
	public void readParameters() throws ConfigurationException {
		ConfigurationBuilder _configurationBuilder = configurationAbstractFactory
				.createBuilder();

		_configurationBuilder.setConfiguration(this);
		_configurationBuilder.build();

		// During parsing, DigesterObjectCreationFactory sets the first collection it creates as
		// the root when none is set, so the builder's collection is used only if that did not
		// happen.
		if (parameterCollection == null) {
			parameterCollection = _configurationBuilder.getParameterCollection();
		}
	}

	/**
	 * @see ar.com.quavivo.common.configuration.Configuration#reload()
	 */
	public void reload() {
		// Collections that have children are captured before re-reading, so their old child lists
		// can afterwards be pointed at the collections that replace them.
		try {

			//to keep first the parametercollections with childs
			Collection _collection = CollectionUtils.select(
				parameterCollectionHashMap.values(),
				new Predicate() {
					public boolean evaluate(Object object) {
						ParameterCollection _parameterCollection =
							(ParameterCollection) object;
						return _parameterCollection
							.getChildParameterCollection()
							.size()
							> 0;
					}
				});

			//Keep the fathers
			ParameterCollection _parentParameterCollection = null;
			// The root's transversal parent lies outside this file's tree, so it is saved here and
			// set again once the tree has been re-read.
			if (getParameterCollection() != null
				&& getParameterCollection().getTransversalParameterCollection()
					!= null) {
				_parentParameterCollection =
					getParameterCollection().getTransversalParameterCollection();
			}

			// Do everything
			initializeConfiguration();
			readParameters();

			//Recover the fathers
			if (_parentParameterCollection != null) {
				getParameterCollection().setTransversalParameterCollection(
					_parentParameterCollection);
			}

			//reset the parentcollections
			CollectionUtils.forAllDo(_collection, new Closure() {
				public void execute(Object object) {
					ParameterCollection _parameterCollection =
						(ParameterCollection) object;
					setParent(_parameterCollection);
				}
			});

		} catch (Exception e) {
			// Any failure is printed and reported to the caller; the configuration keeps whatever
			// state the failed reload left behind.
			e.printStackTrace();
			throw new RuntimeException("Configuration reload failed", e);
		}
	}

	/**
	 * Finds the collection now registered under the old one's transversal path, such as "/app/db"
	 * for id "db" under root "app". It makes that collection the transversal parent of each old
	 * child, which also appends the child to it; with no match the children stay as they are.
	 */
	protected void setParent(ParameterCollection param) {
		ParameterCollection _newParameterCollection =
			this.getParameterCollection(param.getTransversalName());
		if (_newParameterCollection == null) {
			return;
		}
		for (int i = 0; i < param.getChildParameterCollection().size();
			i++) //  We distribute them among the children
			{
			ParameterCollection _childParameterCollection =
				(ParameterCollection) param.getChildParameterCollection().get(i);
			_childParameterCollection.setTransversalParameterCollection(
				_newParameterCollection);
		}
	}
	/**
	 * Returns the rules file.
	 * 
	 * @return File
	 */
	public File getXmlRulesFile() {
		return xmlRulesFile;
	}
}
