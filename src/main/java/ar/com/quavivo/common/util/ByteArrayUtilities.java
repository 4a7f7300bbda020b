package ar.com.quavivo.common.util;

import java.nio.charset.Charset;

/**
 * Byte array helpers.
 */
public class ByteArrayUtilities {

	private static final Charset EBCDIC = Charset.forName("Cp037");

	/**
	 * Translates EBCDIC (code page 037) bytes to the platform's text bytes.
	 */
	public static byte[] decodeEBCDIC(byte[] _ebcdic) {
		// getBytes() uses the platform charset, so the output can differ between systems.
		return new String(_ebcdic, EBCDIC).getBytes();
	}
}
