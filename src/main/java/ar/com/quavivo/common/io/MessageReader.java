package ar.com.quavivo.common.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * El objeto MessageReader es el encargado de obtener el InputStream de donde se leera el mensaje.
 */
public interface MessageReader {
	/**
	 * May return null; Reader.readMessage(Message) treats null as an error and throws IOException.
	 */
	public abstract InputStream getInputStream() throws IOException;
}
