/*
 * Stand-in for the helper library ar.com.synthesis (no registry serves it): written from its
 * callers in this project.
 */
package ar.com.synthesis.util;

import org.apache.commons.lang.ArrayUtils;

public class ArrayUtilities {

	/**
	 * True when value equals an element of array; false for a null array.
	 */
	public static boolean isPresent(String[] array, String value) {
		return ArrayUtils.contains(array, value);
	}
}
