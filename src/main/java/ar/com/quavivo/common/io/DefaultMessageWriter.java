package ar.com.quavivo.common.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Returns the OutputStream passed in the constructor as is, with no wrapping or checks.
 */
public class DefaultMessageWriter implements MessageWriter {
	
	OutputStream outputStream = null;
	
	public DefaultMessageWriter(OutputStream os){
		outputStream = os;
	}


	/** 
	 * En este caso por default se devuelve el OutputStream pasado en el constructor.
	 */	
	@Override
	public OutputStream getOutputStream() throws IOException
	{
		return outputStream;
	}

}
