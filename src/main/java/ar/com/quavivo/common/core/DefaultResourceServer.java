/*
 * Resource server that creates a new default configuration factory and a new Log4j logger factory
 * on each request.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.ConfigurationAbstractFactory;
import ar.com.quavivo.common.configuration.DefaultConfigurationAbstractFactory;
import ar.com.quavivo.common.log.LoggerAbstractFactory;
import ar.com.quavivo.common.log.LoggerLog4jAbstractFactory;
import ar.com.quavivo.common.security.LicenseAbstractFactory;

public class DefaultResourceServer extends ResourceServer {

	public ConfigurationAbstractFactory getConfigurationAbstractFactory() {
		return new DefaultConfigurationAbstractFactory ();
	}

	public LoggerAbstractFactory getLoggerAbstractFactory() {
		return new LoggerLog4jAbstractFactory();
	}

	public LicenseAbstractFactory getLicenseAbstractFactory() {
		// No license factory is provided here, so callers receive null.
		return null;
	}

}
