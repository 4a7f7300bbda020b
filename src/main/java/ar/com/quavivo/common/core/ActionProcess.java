/*
 * Empty marker interface; it declares no methods and no constants.
 */
package ar.com.quavivo.common.core;

public interface ActionProcess {

}
