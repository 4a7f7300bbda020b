/*
 * Hands back, unchanged, the InputStream given at construction through the MessageReader
 * interface, for Reader.readMessage to read from.
 */
package ar.com.quavivo.common.io;

import java.io.IOException;
import java.io.InputStream;

public class DefaultMessageReader implements  MessageReader {
	
	InputStream inputStream = null;
	
	public DefaultMessageReader(InputStream is)  {
		inputStream = is;
	}

	public InputStream getInputStream() throws IOException
	{
		return inputStream;
	}

}
