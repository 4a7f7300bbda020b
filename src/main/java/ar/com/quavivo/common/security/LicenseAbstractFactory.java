package ar.com.quavivo.common.security;

/**
 * Abstract Factory of licenses.
 */
public abstract class LicenseAbstractFactory {

	/**
	 * Returns a new License, or null when there is none.
	 */
	public abstract License createResourceLicense();

}
