/*
 * Declares an empty public class with no fields or methods.
 */
package ar.com.quavivo.common.io;

public class Interpreter {
}
