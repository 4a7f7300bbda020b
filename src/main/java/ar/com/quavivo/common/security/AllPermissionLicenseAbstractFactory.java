package ar.com.quavivo.common.security;

/**
 * Factory of licenses that grant everything; BaseProcess names it for processes only.
 */
public class AllPermissionLicenseAbstractFactory extends LicenseAbstractFactory {

	public License createResourceLicense() {
		return new License() {
			// Never throws, so every license made here stays valid.
			public void validate() {
			}
		};
	}

}
