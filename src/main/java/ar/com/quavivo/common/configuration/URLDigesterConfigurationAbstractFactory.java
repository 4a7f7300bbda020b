/*
 * Creates the URL-based Digester variant of each configuration object: a
 * URLDigesterConfigurationBuilder, a URLDigesterConfiguration and SingleParameterCollectionHashMap
 * nodes.
 */
package ar.com.quavivo.common.configuration;

/**
 * URLDigesterConfigurationAbstractFactory
 *
 */
public class URLDigesterConfigurationAbstractFactory extends ConfigurationAbstractFactory {

	/**
	 * Constructor for URLDigesterConfigurationAbstractFactory.
	 */
	public URLDigesterConfigurationAbstractFactory() {
		super();
	}

	/**
	 * @see ar.com.quavivo.common.configuration.ConfigurationAbstractFactory#createBuilder()
	 */
	public ConfigurationBuilder createBuilder(){
	    return new URLDigesterConfigurationBuilder();
	}

	/**
	 * Creates a configuration.
	 * @return Configuration
	 */
	public Configuration createConfiguration(){
	    Configuration _configuration = new URLDigesterConfiguration();
        // The configuration later asks this stored factory for its builder in readParameters,
        // inherited from DigesterConfiguration, so the builder matches the URL-based
        // configuration.
        _configuration.setConfigurationAbstractFactory(this);

		return _configuration;
    }

	/**
	 * @see ar.com.quavivo.common.configuration.ConfigurationAbstractFactory#createParameterCollection()
	 */
	public ParameterCollection createParameterCollection(){
		return new SingleParameterCollectionHashMap();
	}
}
