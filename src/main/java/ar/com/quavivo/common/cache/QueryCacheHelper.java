package ar.com.quavivo.common.cache;

import java.io.Serializable;
import java.util.List;

/**
 * Helper para tipo "query cache", maneja una serie de values para
 * obtener a parti de la misma un key que identifique el resultset
 * del cache
 */
public interface QueryCacheHelper extends CacheHelper {

	/**
	 * The key combines the query and its parameter values; equal inputs must give equal keys.
	 */
	Serializable getKey(String oqlString, List parametersList);

	/**
	 * For a query without parameters.
	 */
	Serializable getKey(String oqlString);
}
