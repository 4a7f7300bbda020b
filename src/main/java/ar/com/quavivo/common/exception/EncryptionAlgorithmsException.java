/*
 * Checked exception whose constructors pass a message, a cause or both straight to Exception.
 */
package ar.com.quavivo.common.exception;

public class EncryptionAlgorithmsException extends Exception {
	public EncryptionAlgorithmsException() {
		super();
	}

	public EncryptionAlgorithmsException(String _string) {
		super(_string);
	}

	public EncryptionAlgorithmsException(String _errorCodeString, Exception _exception) {
		super(_errorCodeString, _exception);
	}

	public EncryptionAlgorithmsException(String _message, Throwable _cause) {
		super(_message, _cause);
	}
	
	/**
	 * The description is not passed on, so getMessage returns only the error code string; the
	 * three-argument form below does the same.
	 */
	public EncryptionAlgorithmsException(String _errorCodeString, String _descriptionString) {
		super(_errorCodeString);
	}

	public EncryptionAlgorithmsException(Throwable _throwable) {
		super(_throwable);
	}
	
	public EncryptionAlgorithmsException(String _errorCodeString, String _descriptionString, Exception _exception) {
		super(_errorCodeString, _exception);
	}
}
