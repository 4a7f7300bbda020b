package ar.com.quavivo.common.communication.x25;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * Incoming bytes are pushed through a pipe by addByte and read by the consumer. Piped streams
 * expect writer and reader on different threads.
 */
public class X25InputStream extends InputStream {
	
	X25Socket x25Socket = null;
  PipedInputStream pipedInputStream = null;
	PipedOutputStream pipedOutputStream = null;
	ByteArrayOutputStream _byteArrayOutputStream = null;
	
	/**
	 * Los datos recibidos se escriben en un pipe; cada bloque va
	 * precedido por su longitud en dos bytes.
	 */
	X25InputStream(X25Socket _x25Socket) throws IOException {
		x25Socket = _x25Socket;
		pipedOutputStream = new PipedOutputStream();
		pipedInputStream = new PipedInputStream(pipedOutputStream);
	}

  public int read() throws java.io.IOException {
		// Only the single-byte read checks the connection. The array read goes straight to the
		// pipe.
		if (!x25Socket.isConnected()) throw new IOException("Socket disconnected");
		return pipedInputStream.read();
	}

	/**
	 * Writes a 2-byte big-endian length prefix and then the data. The prefix uses _iRead, the
	 * number of bytes that follow, so the reader stays framed.
	 */
	public void addByte(byte[] _aiByte, int _iRead) throws java.io.IOException {
		byte[] _aiLength = new byte[2];
	  _aiLength[0] = (byte)((_iRead >> 8)&    0xff);
		_aiLength[1] = (byte)(_iRead &	0xff);
		pipedOutputStream.write(_aiLength,0,_aiLength.length);
		pipedOutputStream.write(_aiByte,0,_iRead);
	}

	public int read(byte[] _aiByte, int _iOffset, int _iLength) throws java.io.IOException {
	  return pipedInputStream.read(_aiByte,_iOffset,_iLength);
	}

  public int available() throws IOException {
		return pipedInputStream.available();
	}

	public void close() throws IOException {
  	// Closing the pipe ends lets a blocked reader or writer fail rather than wait forever.
  	super.close();
		pipedInputStream.close();
		pipedOutputStream.close();
	}


}
