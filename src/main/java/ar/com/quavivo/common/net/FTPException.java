/*
 * Checked exception thrown by FTPClient; the Throwable constructor keeps only the wrapped
 * throwable's message.
 */
package ar.com.quavivo.common.net;

public class FTPException extends Exception {

	public FTPException() {
		super();
	}
	
	public FTPException(String _messageString) {
		super(_messageString);
	}
	
	public FTPException(Throwable _throwable) {
		super(_throwable.getMessage());
	}
	
}
