package ar.com.quavivo.common.persistence;

/**
 * Base type of persistent beans: BeanUtilities copies into a nested PersistentObject property
 * instead of replacing it.
 */
public abstract class PersistentObject {
}
