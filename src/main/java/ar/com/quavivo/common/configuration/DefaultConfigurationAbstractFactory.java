/*
 * Creates the XML-file variant of each configuration object: an XMLConfigurationBuilder, an
 * XMLFileConfiguration and SingleParameterCollectionHashMap nodes.
 */
package ar.com.quavivo.common.configuration;

public class DefaultConfigurationAbstractFactory extends ConfigurationAbstractFactory
{

	/**
	 * Constructor for DefaultConfigurationAbstractFactory.
	 */
	public DefaultConfigurationAbstractFactory()
	{
		super();
	}

	/* (non-Javadoc)
	 * @see ar.com.quavivo.common.configuration.ConfigurationAbstractFactory#createBuilder()
	 */
	public ConfigurationBuilder createBuilder()
	{
		return new XMLConfigurationBuilder();
	}

	/**
	 * Crea una Configuration
	 *
	 * @return Configuration
	 */
	public Configuration createConfiguration()
	{
		Configuration _configuration = new XMLFileConfiguration();
		// The configuration keeps this factory. DigesterConfiguration.readParameters shows the
		// pattern of asking the stored factory for the builder, so without this call no builder
		// could be obtained that way.
		_configuration.setConfigurationAbstractFactory(this);
		return _configuration;
	}

	/**
	 * @see ar.com.quavivo.common.configuration.ConfigurationAbstractFactory#createParameterCollection()
	 */
	public ParameterCollection createParameterCollection()
	{
		return new SingleParameterCollectionHashMap();
	}
}
