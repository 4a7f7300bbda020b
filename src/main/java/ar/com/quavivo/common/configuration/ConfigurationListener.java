package ar.com.quavivo.common.configuration;

/**
 * ConfigurationListener Class
 * 
 * 
 */
public interface ConfigurationListener {

	/**
	 * Evento que avisa que cambio la Configuracion
	 * 
	 * 
	 * @throws ConfigurationException
	 *             Excpeción
	 */
	public void configurationChange() throws ConfigurationException;

}
