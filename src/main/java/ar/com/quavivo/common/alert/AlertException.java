/*
 * Checked exception AlertManager uses to wrap any failure in its initialization steps.
 */
package ar.com.quavivo.common.alert;

public class AlertException extends Exception {

	public AlertException() {
		super();
	}

	public AlertException(String _string) {
		super(_string);
	}

	public AlertException(Throwable _throwable) {
		super(_throwable);
	}
}
