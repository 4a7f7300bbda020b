/*
 * Builds query-cache keys from OQL text. The list form appends each parameter, converted with
 * String.valueOf, as a length-prefixed field. The single-string form accepts only queries without
 * '?' placeholders.
 */
package ar.com.quavivo.common.cache;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class OQLQueryCacheHelper implements QueryCacheHelper {

	/**
	 * @see QueryCacheHelper#getKey(String, List)
	 */
	public Serializable getKey(String oqlString, List parametersList) {
		StringBuffer _buffer = new StringBuffer(100);
		_buffer.append(oqlString);
		Iterator _iterator = parametersList.iterator();
		while(_iterator.hasNext()) {
			String _param = String.valueOf(_iterator.next());
			// The length prefix keeps different splits apart: ("q", ["ab"]) gives "q|2:ab", while
			// ("q", ["a","b"]) gives "q|1:a|1:b". A null parameter becomes "null".
			_buffer.append('|').append(_param.length()).append(':').append(_param);
		}
		return _buffer.toString();
	}

	/**
	 * @see QueryCacheHelper#getKey(String)
	 */
	public Serializable getKey(String oqlString) {

		// A query with no placeholder is its own key; queries with '?' must use the form that
		// takes a parameter list.
		if(oqlString.indexOf('?') == -1 ) {
			return oqlString;
		}
		throw new UnsupportedOperationException();
	}

}
