package ar.com.quavivo.common.configuration;

/**
 * Builder administrador de ParameterCollection de configuraciones
 * 
 * 
 */
public abstract class ConfigurationBuilder {

	/** Configuracion relevante */
	protected Configuration configuration;

	/** ParameterCollection */
	protected ParameterCollection parameterCollection = null; // Parameter
																// Collection
																// actual

	/**
	 * Realiza el Build de la Configuration
	 * 
	 * @throws ConfigurationException
	 */
	public abstract void build() throws ConfigurationException;

	/**
	 * Retorna la parameterCollection
	 * 
	 * 
	 * @return parameterCollection
	 */
	public ParameterCollection getParameterCollection() {
		// Null until build assigns the current collection.
		return parameterCollection;
	}

	/**
	 * Setea la configuration
	 * 
	 * 
	 * @param aConfiguration
	 */
	public void setConfiguration(Configuration aConfiguration) {
		configuration = aConfiguration;
	}
}
