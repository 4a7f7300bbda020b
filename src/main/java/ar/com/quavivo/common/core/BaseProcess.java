/*
 * Supplies default lifecycle hooks and factories for processes. activate and passivate do nothing.
 * The configuration and logger factories come from the static ones held by FrameworkBuilder, and
 * each license factory request returns a new all-permission factory.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.ConfigurationAbstractFactory;
import ar.com.quavivo.common.log.LoggerAbstractFactory;
import ar.com.quavivo.common.security.AllPermissionLicenseAbstractFactory;
import ar.com.quavivo.common.security.LicenseAbstractFactory;

public class BaseProcess extends Process {
    public void activate() throws ProcessException {
    }

    public ConfigurationAbstractFactory getConfigurationAbstractFactory() {
    	return FrameworkBuilder.getConfigurationAbstractFactory();
    }

    public LicenseAbstractFactory getLicenseAbstractFactory() {
    	return new AllPermissionLicenseAbstractFactory();
    }

    public LoggerAbstractFactory getLoggerAbstractFactory() {
    	return FrameworkBuilder.getLoggerAbstractFactory();
    }

    public void passivate() throws ProcessException {
    }
    
}
