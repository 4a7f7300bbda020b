package ar.com.quavivo.common.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

/**
 * 
 * El objeto ChannelReader se encarga de leer un mensaje del canal 
 * ReadableByteChannel.
 */
public abstract class ChannelReader extends Reader {
	

	
	/**
	 * Lee un mensaje del canal utilizando el buffer indicado.
	 * @param canal canal del que se lee
	 * @param bytes buffer de lectura
	 * @return los bytes del mensaje leido.
	 * @throws IOException
	 */
	public abstract byte[] readMessage(ReadableByteChannel canal,ByteBuffer bytes) throws IOException;
	
	/**
	 * Channel readers work only through readMessage(ReadableByteChannel, ByteBuffer); the
	 * inherited stream-based read always fails here.
	 */
	public byte[] readMessage(InputStream is ) throws IOException{
		throw new IOException("method not supported");
	}

}
