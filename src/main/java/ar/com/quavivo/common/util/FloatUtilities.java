/*
 * Formats doubles, writing whole values in int range without ".0": 3.0 gives "3".
 */
package ar.com.quavivo.common.util;

public class FloatUtilities {

  public static String toString(double _fValue) {

    if (new Double(_fValue).intValue() == _fValue) {
      return new Integer(new Double(_fValue).intValue()).toString();
    }

    return new Double(_fValue).toString();
  }

}
