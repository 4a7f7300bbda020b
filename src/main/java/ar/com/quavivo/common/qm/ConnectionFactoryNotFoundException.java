package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.core.ProcessException;

/**
 * Signals that an invoker could not find its connection factory; callers here return or skip
 * instead of failing, and InitializeInvokerProcess leaves its initialization job scheduled.
 */
public class ConnectionFactoryNotFoundException extends ProcessException {

	/**
	 * Constructor for ConnectionFactoryNotFoundException.
	 */
	public ConnectionFactoryNotFoundException() {
		super();
	}

	/**
	 * Constructor for ConnectionFactoryNotFoundException.
	 * @param _string
	 */
	public ConnectionFactoryNotFoundException(String _string) {
		super(_string);
	}

	/**
	 * Constructor for ConnectionFactoryNotFoundException.
	 * @param _errorCodeString
	 * @param _exception
	 */
	public ConnectionFactoryNotFoundException(String _errorCodeString, Exception _exception) {
		super(_errorCodeString, _exception);
	}

	/**
	 * Constructor for ConnectionFactoryNotFoundException.
	 * @param _errorCodeString
	 * @param _descriptionString
	 */
	public ConnectionFactoryNotFoundException(String _errorCodeString, String _descriptionString) {
		super(_errorCodeString, _descriptionString);
	}

	/**
	 * Constructor for ConnectionFactoryNotFoundException.
	 * @param _throwable
	 */
	public ConnectionFactoryNotFoundException(Throwable _throwable) {
		super(_throwable);
	}

	/**
	 * Constructor for ConnectionFactoryNotFoundException.
	 * @param _errorCodeString
	 * @param _descriptionString
	 * @param _exception
	 */
	public ConnectionFactoryNotFoundException(String _errorCodeString, String _descriptionString, Exception _exception) {
		super(_errorCodeString, _descriptionString, _exception);
	}

}
