package ar.com.quavivo.common.security;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ar.com.quavivo.common.core.DefaultResourceServer;

/**
 * A resource server whose licence is valid only while the test lists its name in VALID.
 */
public class TestLicensedResourceServer extends DefaultResourceServer {

	/**
	 * Synchronized because the test thread edits it while a scheduler thread validates against it.
	 */
	public static final Set VALID = Collections.synchronizedSet(new HashSet());

	public LicenseAbstractFactory getLicenseAbstractFactory() {
		return new LicenseAbstractFactory() {
			public License createResourceLicense() {
				return new License() {
					public void validate() throws Exception {
						// Checked on every validation, so removing a name fails that licence at
						// its next check.
						if (!VALID.contains(getName())) {
							throw new Exception("The licence of " + getName() + " is not valid");
						}
					}
				};
			}
		};
	}
}
