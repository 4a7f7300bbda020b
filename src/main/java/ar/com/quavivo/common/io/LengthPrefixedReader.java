package ar.com.quavivo.common.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one message per call from a stream that carries many: a 2-byte big-endian length, then
 * that many bytes, the framing x25.X25InputStream gives every block it receives. A stream that
 * ends before a whole message throws EOFException.
 */
public class LengthPrefixedReader extends Reader {

	public byte[] readMessage(InputStream inputStream) throws IOException {
		// The wrapper is not closed, so the stream stays open for the next message.
		DataInputStream _dataInputStream = new DataInputStream(inputStream);
		// Read unsigned, so lengths run 0 to 65535; zero gives an empty message.
		byte[] _aiByte = new byte[_dataInputStream.readUnsignedShort()];
		_dataInputStream.readFully(_aiByte);
		return _aiByte;
	}
}
