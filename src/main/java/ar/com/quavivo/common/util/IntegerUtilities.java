/*
 * Integer helpers for parsing with C-style base prefixes, hex formatting, packing and unpacking
 * little-endian bytes, and measuring an object's serialized size.
 */
package ar.com.quavivo.common.util;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

public final class IntegerUtilities {

  public static final int parseInt(String _string) {

    // Only a lowercase "0x" prefix selects base 16: "0x21" gives 33.
    if (_string.startsWith("0x")) {
      return (Integer.parseInt(_string.substring(2), 16));
    }

    // A leading zero with more digits selects octal, so "017" gives 15; a lone "0" falls through
    // to decimal.
    if (_string.startsWith("0") && _string.length() > 1) {
      return (Integer.parseInt(_string.substring(1), 8));
    }

    return (Integer.parseInt(_string));

  }

  public static final String toHexaString(int _iValue) {
    return (new StringBuffer("0x").append(Integer.toHexString(_iValue)).toString());
  }

  public static void main(String[] args) {
    System.out.println(IntegerUtilities.parseInt("0x21"));
  }

  /**
   *  Convert integer to byte arrays
   */
  public static final void toArrayByte(byte[] _aiByte, int _iOffset, int _iValue) {
    // Writes the least significant byte first: 0x12345678 at offset 0 becomes 78 56 34 12, and the
    // caller must leave four bytes of room.
    _aiByte[_iOffset] = (byte) ((_iValue) & 0x000000FF);
    _aiByte[_iOffset + 1] = (byte) ((_iValue >> 8) & 0x000000FF);
    _aiByte[_iOffset + 2] = (byte) ((_iValue >> 16) & 0x000000FF);
    _aiByte[_iOffset + 3] = (byte) ((_iValue >> 24) & 0x000000FF);
  }

  public static final void toArrayByteWord(byte[] _aiByte, int _iOffset, int _iValue) {
    _aiByte[_iOffset] = (byte) ((_iValue) & 0x000000FF);
    _aiByte[_iOffset + 1] = (byte) ((_iValue >> 8) & 0x000000FF);
  }

  public static int getBytesAsInt(byte[] b, int off, int len) {
    int value = 0;
    for (int i = 0; i < len; i++) {
      int tempVal;

      // Adding 256 turns a signed byte into 0 to 255, so -1 reads as 255; bytes are little-endian,
      // so {0x34, 0x12} gives 0x1234.
      if (b[off + i] < 0) {
        tempVal = 256 + b[off + i];
      } else {
        tempVal = b[off + i];
      }

      // Int shift counts wrap at 32, so len is meaningful only up to 4.
      value += tempVal << (8 * i);
    }
    return value;
  }

  public static long getBytesAsLong(byte[] b, int off, int len) {
    long value = 0L;
    for (int i = 0; i < len; i++) {
      long tempVal;

      if (b[off + i] < 0) {
        tempVal = 256 + b[off + i];
      } else {
        tempVal = b[off + i];
      }

      value += tempVal << (8 * i);
    }
    return value;
  }

  /**
   * Returns the length of the bytes written by serializing the object, or -1 after printing the
   * stack trace if writing fails, such as for a non-serializable object.
   */
  public static int getObjectLength(Object _object) {
    try {
      ByteArrayOutputStream _byteArrayOutputStream = new ByteArrayOutputStream();
      ObjectOutputStream _objectOutputStream = new ObjectOutputStream(_byteArrayOutputStream);
      _objectOutputStream.writeObject(_object);
      return _byteArrayOutputStream.toByteArray().length;
    } catch (Exception _exception) {
      _exception.printStackTrace();
      return -1;
    }
  }
}
