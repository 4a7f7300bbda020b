/*
 * Creates the Digester variant of each configuration object: a DigesterConfigurationBuilder, a
 * DigesterConfiguration and SingleParameterCollectionHashMap nodes.
 */
package ar.com.quavivo.common.configuration;

/**
 * DigesterConfigurationAbstractFactory
 *
 */
public class DigesterConfigurationAbstractFactory extends ConfigurationAbstractFactory {

	/**
	 * Constructor for DigesterConfigurationAbstractFactory.
	 */
	public DigesterConfigurationAbstractFactory() {
		super();
	}

	/**
	 * @see ar.com.quavivo.common.configuration.ConfigurationAbstractFactory#createBuilder()
	 */
	public ConfigurationBuilder createBuilder() {
		return new DigesterConfigurationBuilder();
	}

	/**
	 * Creates a configuration.
	 * 
	 * @return Configuration
	 */
	public Configuration createConfiguration() {
		Configuration _configuration = new DigesterConfiguration();
		// DigesterConfiguration.readParameters asks this stored factory for its builder, and
		// DigesterObjectCreationFactory asks it for collections when an element gives no parameter
		// class, so a configuration made without this link cannot be read.
		_configuration.setConfigurationAbstractFactory(this);
		return _configuration;
	}

	/**
	 * @see ar.com.quavivo.common.configuration.ConfigurationAbstractFactory#createParameterCollection()
	 */
	public ParameterCollection createParameterCollection() {
		return new SingleParameterCollectionHashMap();
	}
}
