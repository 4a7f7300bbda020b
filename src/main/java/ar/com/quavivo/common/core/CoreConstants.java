/*
 * Holds the framework version string as an interface constant.
 */
package ar.com.quavivo.common.core;

public interface CoreConstants {

    static final String VERSION = "2.1.11";
    
}
