package ar.com.quavivo.common.io;

import java.io.IOException;

/**
 * Writes each message after its length in 2 bytes big-endian, the framing LengthPrefixedReader
 * reads, in a single write.
 */
public class LengthPrefixedWriter extends Writer {

	public void writeMessage(byte[] messageBytes) throws IOException {
		// Two length bytes hold at most 65535.
		if (messageBytes.length > 0xFFFF) {
			throw new IOException("Message longer than 65535 bytes: " + messageBytes.length);
		}
		byte[] _aiFrame = new byte[messageBytes.length + 2];
		// A 300-byte message gets length bytes 0x01 0x2C.
		_aiFrame[0] = (byte) (messageBytes.length >> 8);
		_aiFrame[1] = (byte) messageBytes.length;
		System.arraycopy(messageBytes, 0, _aiFrame, 2, messageBytes.length);
		// Header and body go out in one write; nothing flushes here.
		messageWriter.getOutputStream().write(_aiFrame);
	}
}
