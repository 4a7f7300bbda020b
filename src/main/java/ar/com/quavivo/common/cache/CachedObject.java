package ar.com.quavivo.common.cache;

import java.io.Serializable;

/**
 * Encapsula una cierta informacion para cada uno de los objetos que son salvados en el cache
 */
public interface CachedObject extends Serializable {

	/**
	 * Value plus creation and last-access times, in milliseconds.
	 */
	Serializable getValue();
	Long getBornedTime();
	Long getLastTimeUsed();
}
