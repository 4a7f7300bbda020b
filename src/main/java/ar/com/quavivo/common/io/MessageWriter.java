package ar.com.quavivo.common.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 
 * El objeto MessageWriter es el encargado de obtener el OutputStream de salida donde se escribira el mensaje.
 * De esta manera podremos tener distintas configuraciones para escribir mensajes. 
 */
public interface MessageWriter {

	/**
	 * Devuelve el OutputStream donde se puede escribir un mensaje. 
	 * @return OutputStream donde escribir el mensaje.
	 */	
	public abstract OutputStream getOutputStream() throws IOException;

}
