/*
 * Builds a query string from a caller-supplied head (such as a select clause), an entity name and
 * alias, and several maps of criteria, adding the bound values to the caller's list in the same
 * order as their "?" placeholders. makeFullQuery appends conditions in a fixed order: equal,
 * less-or-equal, greater-or-equal, in, like. Each helper appends a trailing separator, either "
 * and " or ", ", which makeFullQuery then trims by deleting characters from the end. Every map and
 * collection passed in must be non-null, because each is checked with isEmpty, but any of them may
 * be empty.
 */
package ar.com.quavivo.common.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Utilitaries to construct queries.
 * 
 */
public class SQLQueryUtils {
	/**
	 * Add a comma separated list of aliased fields to the query string.
	 * 
	 */
	private static void setParameters (final String _alias, final Collection _directivesCollection, final StringBuffer _queryString) {
		// Each element becomes "alias.element, ", so alias "p" with ["name", "age"] yields
		// "p.name, p.age, ", and callers delete the trailing two characters.
		Iterator _iterator = _directivesCollection.iterator ();
		while (_iterator.hasNext ()) {
			Object _parameter = _iterator.next ();
			_queryString.append (_alias + "." + _parameter + ", ");
		}
	}
	/**
	 * Add in parameters to the query string.
	 * 
	 */
	private static void setInParameters (final String _alias, final Map _parametersMap, final StringBuffer _queryString) {
		// In values are not bound as parameters; each value is pasted after " in " as written, so
		// key "id" with value "(1, 2)" yields " p.id in (1, 2) and ". A value that is not a String
		// throws ClassCastException.
		Iterator _iterator = _parametersMap.entrySet ().iterator ();
		while (_iterator.hasNext ()) {
			Map.Entry _entry = (Map.Entry) _iterator.next ();
			String _string = (String) _entry.getValue ();
			String _parameterName = (String) _entry.getKey ();
			_queryString.append (" " + _alias + "." + _parameterName + " in " + _string + " and ");
		}
	}
	/**
	 * Add like parameters to the query string.
	 * 
	 */
	private static void setLikeParameters (final String _alias, final Map _likeParametersMap, final StringBuffer _queryString) {
		// The value is placed inside a quoted literal with its single quotes doubled, so O'Hara
		// becomes like '%O''Hara%'. Nothing is added to any parameter list.
		Iterator _iterator = _likeParametersMap.entrySet ().iterator ();
		while (_iterator.hasNext ()) {
			Map.Entry _entry = (Map.Entry) _iterator.next ();
			Object _object = _entry.getValue ();
			String _parameterName = (String) _entry.getKey ();
			_queryString.append (" " + _alias + "." + _parameterName + " like \'%" + StringUtilities.escape (_object.toString ()) + "%\' and ");
		}
	}
	/**
	 * Add like parameters to the query string, binding each value as a parameter.
	 * 
	 */
	private static void setLikeParameters (final String _alias, final Map _likeParametersMap, final List _parametersCollection, final StringBuffer _queryString) {
		// The placeholder and the value wrapped in % come from the same entry in the same pass, so
		// the placeholder order matches the list order; for example, "ana" is bound as "%ana%".
		Iterator _iterator = _likeParametersMap.entrySet ().iterator ();
		while (_iterator.hasNext ()) {
			Map.Entry _entry = (Map.Entry) _iterator.next ();
			Object _object = _entry.getValue ();
			String _parameterName = (String) _entry.getKey ();
			_queryString.append (" " + _alias + "." + _parameterName + " like ? and ");
			_parametersCollection.add ("%" + _object.toString () + "%");
		}
	}
	/**
	 * Add parameters to the query string (=), (>=), (<=).
	 * 
	 */
	private static void setParameters (final String _alias, final Map _parametersMap, final String _sign, final List _parametersCollection, final StringBuffer _queryString) {
		// _sign is inserted as given between the field and "?", and the raw value is appended to
		// the list in the map's iteration order.
		Iterator _iterator = _parametersMap.entrySet ().iterator ();
		while (_iterator.hasNext ()) {
			Map.Entry _entry = (Map.Entry) _iterator.next ();
			Object _object = _entry.getValue ();
			String _parameterName = (String) _entry.getKey ();
			_queryString.append (" " + _alias + "." + _parameterName + " " + _sign + " ? and ");
			_parametersCollection.add (_object);
		}
	}
	/**
	 * Add selected fields to the query string.
	 * 
	 */
	private static void setSelectParameters (final String _alias, final Collection _joinsCollection, final StringBuffer _queryString) {
		// The leading ", " lets these fields follow the head text as extra select columns, so
		// "select count(*)" with ["type"] becomes "select count(*), p.type ".
		Iterator _iterator = _joinsCollection.iterator ();
		while (_iterator.hasNext ()) {
			Object _parameter = _iterator.next ();
			_queryString.append (", " + _alias + "." + _parameter.toString () + " ");
		}
	}
	/**
	 * Make full query (params: =, >=, <=, in, like).
	 * 
	 */
	public static StringBuffer makeFullQuery (final String _className,
			final String _alias,
			final String _additionalQuery,
			final Map _equalParametersMap,
			final Map _lessOrEqualParametersMap,
			final Map _greaterOrEqualParametersMap,
			final Map _inParametersMap,
			final Map _likeParametersMap,
			final List _parametersCollection,
			final Collection _groupByCollection,
			final Collection _orderByCollection) {
		// The group-by fields are added to the head before " from ", so the selected columns match
		// the group by clause appended later.
		StringBuffer _queryString = new StringBuffer (_additionalQuery);
		if (!_groupByCollection.isEmpty ())
			setSelectParameters (_alias, _groupByCollection, _queryString);
		_queryString.append (" from " + _className + " " + _alias);
		// The where clause is emitted only when at least one criteria map has entries, so at least
		// one trailing " and " exists for the deletions below.
		if (!(_equalParametersMap.isEmpty () && _lessOrEqualParametersMap.isEmpty () && _greaterOrEqualParametersMap.isEmpty () && _inParametersMap.isEmpty () && _likeParametersMap.isEmpty ())) {
			_queryString.append (" where ");
			setParameters (_alias, _equalParametersMap, "=", _parametersCollection, _queryString);
			setParameters (_alias, _lessOrEqualParametersMap, "<=", _parametersCollection, _queryString);
			setParameters (_alias, _greaterOrEqualParametersMap, ">=", _parametersCollection, _queryString);
			setInParameters (_alias, _inParametersMap, _queryString);
			setLikeParameters (_alias, _likeParametersMap, _parametersCollection, _queryString);
			// These five deletions strip the final " and ". For example, equal {name: "Ana"} with
			// like {city: "Ro"} gives "... where  p.name = ? and  p.city like ?" and the
			// parameters ["Ana", "%Ro%"].
			_queryString = _queryString.deleteCharAt (_queryString.length () - 1);
			_queryString = _queryString.deleteCharAt (_queryString.length () - 1);
			_queryString = _queryString.deleteCharAt (_queryString.length () - 1);
			_queryString = _queryString.deleteCharAt (_queryString.length () - 1);
			_queryString = _queryString.deleteCharAt (_queryString.length () - 1);
		}
		if (!_groupByCollection.isEmpty ()) {
			_queryString.append (" group by ");
			setParameters (_alias, _groupByCollection, _queryString);
			// These two deletions remove the trailing ", " left by the last group-by field.
			_queryString = _queryString.deleteCharAt (_queryString.length () - 1);
			_queryString = _queryString.deleteCharAt (_queryString.length () - 1);
		}
		if (!_orderByCollection.isEmpty ()) {
			_queryString.append (" order by ");
			setParameters (_alias, _orderByCollection, _queryString);
			// These two deletions remove the trailing ", " left by the last order-by field.
			_queryString = _queryString.deleteCharAt (_queryString.length () - 1);
			_queryString = _queryString.deleteCharAt (_queryString.length () - 1);
		}
		// The caller binds _parametersCollection positionally against this string, so the list
		// must not be reordered between the two.
		return _queryString;
	}
}
