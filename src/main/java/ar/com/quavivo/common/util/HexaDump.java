/*
 * Renders a byte array as memory-dump text, sixteen bytes per line. Each line holds a hex offset
 * of at least five digits, then the bytes as two-digit hex with a wider gap after the eighth, then
 * the same bytes as characters between bars, with control characters shown as dots. toEBCHex adds
 * a second character column holding the bytes decoded from EBCDIC by ByteArrayUtilities. getByte
 * and getChar return zero past the array's end, so a short last row is padded with "00" and dots,
 * and an empty array gives an empty string.
 */
package ar.com.quavivo.common.util;

/**
 * Dumps a block of bytes to hexadecimal format similar to that seen when dumping memory.
 */
public class HexaDump {

  private static final int SEG_SIZE = 16;
  private static final String SEPARATOR_STR = "\n";

  /**
   * Returns a String reperesentation of the block of bytes passed.
   */
  public static final String toHex(byte[] _bytes) {
    int _offset = 0;
    StringBuffer _buf = new StringBuffer();

    for (int _iIndex = 0; _iIndex < _bytes.length; _iIndex += SEG_SIZE) {
      // The offset counts rows, so offset times sixteen equals _iIndex: the third row is labeled
      // 00020.
      _buf.append(rightJustify(Integer.toHexString(_offset * SEG_SIZE), 5)).append(": ");

      int i;
      for (i = 0; i < 7; i++) {
        _buf.append(rightJustify(Integer.toHexString(getByte(_bytes, _iIndex + i) & 0xFF), 2)).append(" ");
      }

      // The eighth byte gets no trailing space but two after it, and the post-increment leaves i
      // at 8 so the next loop covers bytes 8 to 15.
      _buf.append(rightJustify(Integer.toHexString(getByte(_bytes, _iIndex + i++) & 0xFF), 2));
      _buf.append("  ");

      for (; i < SEG_SIZE; i++) {
        _buf.append(rightJustify(Integer.toHexString(getByte(_bytes, _iIndex + i) & 0xFF), 2)).append(" ");
      }

      _buf.append(" |");

      for (i = 0; i < 8; i++) {
        char c = getChar(_bytes, _iIndex + i);
        if (!isPrintableAscii(c)) {
          c = '.';
        }
        _buf.append(c);
      }

      for (; i < SEG_SIZE; i++) {
        char c = getChar(_bytes, _iIndex + i);
        if (!isPrintableAscii(c)) {
          c = '.';
        }
        _buf.append(c);
      }

      _buf.append("|").append(SEPARATOR_STR);

      _offset++;
    }

    return _buf.toString();
  }

  private static String rightJustify(String str, int width) {
    StringBuffer _stringBuffer = new StringBuffer();

    for (int i = width - str.length(); i > 0; i--) {
      _stringBuffer.append("0");
    }

    return _stringBuffer.append(str).toString();
  }

  private static boolean isPrintableAscii(char c) {
    return !Character.isISOControl(c);
  }

  private static char getChar(byte[] _bytes, int _index) {
    char _c = 0;
    if (_index < _bytes.length) {
      // A negative byte widens to a char from U+FF80 upward, which isISOControl does not flag, so
      // it is printed rather than shown as a dot.
      _c = (char) _bytes[_index];
    }
    return _c;
  }

  private static byte getByte(byte[] _bytes, int _index) {
    byte _b = 0;
    if (_index < _bytes.length) {
      _b = (byte) _bytes[_index];
    }
    return _b;
  }
  
  /**
	 * Returns a String representation of the block of bytes passed with ascii interpretation of ebcdic encoded text
	 */
	public static final String toEBCHex(byte []_bytes) {
		int _offset = 0;
		StringBuffer _buf = new StringBuffer();
	    // The decoded text is built once and read at the same position as each raw byte; positions
	    // past its length print as dots.
	    String _ebcDecoded = new String(ByteArrayUtilities.decodeEBCDIC(_bytes));
		for (int _iIndex = 0; _iIndex < _bytes.length; _iIndex += SEG_SIZE) {
			_buf.append(rightJustify(Integer.toHexString(_offset * SEG_SIZE), 5)).append(": ");
			int i;
			for (i = 0; i < 7; i++) {
				_buf.append(rightJustify(Integer.toHexString(getByte(_bytes, _iIndex + i) & 0xFF), 2)).append(" ");
			}
			_buf.append(rightJustify(Integer.toHexString(getByte(_bytes, _iIndex + i++) & 0xFF), 2));				
			_buf.append("  ");
			for (; i < SEG_SIZE; i++) {
				_buf.append(rightJustify(Integer.toHexString(getByte(_bytes, _iIndex + i) & 0xFF), 2)).append(" ");
			}			
			_buf.append(" |");
			for (i = 0; i < 8; i++) {
				char c = getChar(_bytes, _iIndex + i);
				if (!isPrintableAscii(c)) 
					c = '.';
				_buf.append(c);
			}
			for (; i < SEG_SIZE; i++) {
				char c = getChar(_bytes, _iIndex + i);
				if (!isPrintableAscii(c))
					c = '.';
				_buf.append(c);
			}
			_buf.append("|");
			_buf.append(" |");
			for (i = 0; i < 8; i++) {
				char c;
				if (_iIndex + i < _ebcDecoded.length())
					c = _ebcDecoded.charAt(_iIndex + i);
				else
					c = '.';
				
				if (!isPrintableAscii(c)) 
					c = '.';
				_buf.append(c);
			}
			for (; i < SEG_SIZE; i++) {
				char c;
				if (_iIndex + i < _ebcDecoded.length())
					c = _ebcDecoded.charAt(_iIndex + i);
				else
					c = '.';
				if (!isPrintableAscii(c))
					c = '.';
				_buf.append(c);
			}						
			_buf.append("|").append(SEPARATOR_STR);
			_offset++;
		}
		
		return _buf.toString();
	}

}
