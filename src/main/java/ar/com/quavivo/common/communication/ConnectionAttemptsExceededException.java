/*
 * Signals that connection attempts ran out; the two-argument form appends the cause's message,
 * e.g. "timeout : refused".
 */
package ar.com.quavivo.common.communication;

public class ConnectionAttemptsExceededException extends Exception{
	
	public ConnectionAttemptsExceededException(String mensaje, Throwable causa) {
		super(mensaje+" : "+causa.getMessage());
	}

	public ConnectionAttemptsExceededException(String mensaje) {
		super(mensaje);
	}

	
}
