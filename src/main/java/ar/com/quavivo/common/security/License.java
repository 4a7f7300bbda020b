package ar.com.quavivo.common.security;

import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.log.Logger;

/**
 * License of a licensee. validate() checks it against the licensee's configuration and throws
 * when it is not valid.
 */
public abstract class License {

	/**
	 * All three stay null until set; the setters are the only way in.
	 */
	protected Licensee licensee = null;
	protected Logger logger = null;
	protected Configuration configuration = null;

	public Licensee getLicensee() {
		return licensee;
	}

	/**
	 * registerLicense calls getLicensee() at once, so set it before registering.
	 */
	public void setLicensee(Licensee licensee) {
		this.licensee = licensee;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	/**
	 * @throws Exception when the license is not valid
	 */
	public abstract void validate() throws Exception;
}
