/*
 * Empty class that declares no fields or methods.
 */
package ar.com.quavivo.common.core;

public class PolicyParameterCollection {

}
