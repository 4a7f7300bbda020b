/*
 * Checked exception carrying nothing beyond what Exception provides.
 */
package ar.com.quavivo.common.util;

public class InvalidTimeExpressionException extends Exception {

}
