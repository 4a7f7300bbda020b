package ar.com.quavivo.common.cache;

import java.io.Serializable;

/**
 * Es utilizada para generar un key para consultar un objeto al cache
 */
public interface CacheHelper extends Serializable {

	/**
	 * Builds the lookup key for a string such as a query.
	 */
	Serializable getKey(String string);

}
