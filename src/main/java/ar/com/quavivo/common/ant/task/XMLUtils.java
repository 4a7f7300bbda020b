package ar.com.quavivo.common.ant.task;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * XML helpers for the Ant tasks.
 */
public class XMLUtils {

	/**
	 * Escapes a value for a double-quoted XML attribute.
	 */
	public static String escapeAttributeValue(String value) {
		// Also escapes both quote characters, so a value cannot end the attribute early.
		return StringEscapeUtils.escapeXml(value);
	}
}
