package ar.com.quavivo.common.configuration;

/**
 * ConfigurationException Class Configuration Exception
 * 
 * 
 */
public class ConfigurationException extends Exception {

	/**
	 * ConfigurationException
	 */
	public ConfigurationException() {
	}

	/**
	 * ConfigurationException
	 * 
	 * 
	 * @param _messageString
	 *            mensaje a almacenar
	 */
	public ConfigurationException(String _messageString) {
		super(_messageString);
	}

	/**
	 * ConfigurationException
	 * 
	 * 
	 * @param _throwable
	 *            Throwable a partir del cual se genera
	 */
	public ConfigurationException(Throwable _throwable) {
		// Keeps only the message; the cause and its stack trace are dropped.
		super(_throwable.getMessage());
	}
}
