/*
 * Static helpers for strings. They split text on delimiter characters, join arrays or collections
 * with a delimiter, double single quotes so text can sit inside a quoted literal, test for digits,
 * and capitalize the first character.
 */
package ar.com.quavivo.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * This class has some static routines to work with Strings.
 * 
 */
public class StringUtilities {
	public static String[] tokenize (String _string, String _delim) {
		return tokenize (_string, _delim, /*_trim */ false);
	}
	public static String[] tokenize (String _string, String _delim, boolean _trim) {
		// StringTokenizer treats each character of _delim as a separator and skips empty tokens,
		// so "a,,b" with "," gives ["a", "b"]. countTokens sizes the array exactly before any
		// token is consumed.
		StringTokenizer _stringTokenizer = new StringTokenizer (_string, _delim);
		String[] _aString = new String [_stringTokenizer.countTokens ()];
		int _idx = 0;
		while (_stringTokenizer.hasMoreTokens ())
			if (_trim)
				_aString [_idx ++] = _stringTokenizer.nextToken ().trim ();
			else
				_aString [_idx ++] = _stringTokenizer.nextToken ();
		return _aString;
	}
	/**
	 * This follows the same splitting rules as tokenize but collects the tokens into an ArrayList
	 * in input order.
	 */
	public static Collection tokenizeAsCollection (String _string, String _delim, boolean _trim) {
		StringTokenizer _stringTokenizer = new StringTokenizer (_string, _delim);
		Collection _collection = new ArrayList ();
		while (_stringTokenizer.hasMoreTokens ())
			if (_trim)
				_collection.add (_stringTokenizer.nextToken ().trim ());
			else
				_collection.add (_stringTokenizer.nextToken ());
		return _collection;
	}
	/**
	 * Doubles every single quote in the string.
	 */
	public static String escape (String _string) {
		// When the input is null or has no quote, the same instance is returned. Otherwise each
		// quote is written twice, so "it's" becomes "it''s".
		if ((_string != null) && (_string.indexOf ('\'') >= 0)) {
			int _iLen = _string.length ();
			StringBuffer _stringBuffer = new StringBuffer (_iLen);
			for (int _idx = 0; _idx < _iLen; _idx ++) {
				char _char = _string.charAt (_idx);
				if (_char == '\'') _stringBuffer.append ('\'');
				_stringBuffer.append (_char);
			}
			return _stringBuffer.toString ();
		} else
			return _string;
	}
	/**
	 * An empty string returns true. A null argument throws NullPointerException. Character.isDigit
	 * also accepts non-ASCII digits.
	 */
	public static boolean isAllDigits (String _string) {
		for (int _indx = 0; _indx < _string.length (); _indx ++) {
			char _char = _string.charAt (_indx);
			if (!Character.isDigit (_char)) return false;
		}
		return true;
	}
	/**
	 * The delimiter is written only between elements, so {"a", "b", "c"} with "-" gives "a-b-c",
	 * and an empty array gives "".
	 */
	public static String stringify (String[] _strings, String _delimiter) {
		StringBuffer _stringBuffer = new StringBuffer ();
		for (int _idx = 0; _idx < _strings.length; _idx ++) {
			_stringBuffer.append (_strings [_idx]);
			if (_idx < (_strings.length - 1)) _stringBuffer.append (_delimiter);
		}
		return _stringBuffer.toString ();
	}
	public static String stringify (Collection _strings, String _delimiter) {
		StringBuffer _stringBuffer = new StringBuffer ();
		Iterator _iter = _strings.iterator ();
		while (_iter.hasNext ()) {
			// Elements are joined through toString, so a null element throws NullPointerException.
			_stringBuffer.append (_iter.next ().toString ());
			if (_iter.hasNext ()) _stringBuffer.append (_delimiter);
		}
		return _stringBuffer.toString ();
	}
	public static String firstCharToUpper (final String _string) {
		// An empty string throws StringIndexOutOfBoundsException here. Only the first character
		// changes, so "abc" becomes "Abc".
		String _charToUpper = "" + _string.charAt (0);
		_charToUpper = _charToUpper.toUpperCase ();
		return _charToUpper + _string.substring (1, _string.length ());
	}
}
