/*
 * Container server that reports fixed container and resource-server paths. Each call returns a new
 * default configuration factory or a new Log4j logger factory. FrameworkBuilder instantiates this
 * class when it builds its container server.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.ConfigurationAbstractFactory;
import ar.com.quavivo.common.configuration.DefaultConfigurationAbstractFactory;
import ar.com.quavivo.common.log.LoggerAbstractFactory;
import ar.com.quavivo.common.log.LoggerLog4jAbstractFactory;

public class DefaultContainerServer extends ContainerServer {
    public DefaultContainerServer() {
    }

    public ConfigurationAbstractFactory getConfigurationAbstractFactory() {
    	return new DefaultConfigurationAbstractFactory();
    }

    public String getContainerPath() {
        return "/CONTAINER";
    }

    public String getResourceServerPath() {
        return "/CONTAINER/RESOURCESERVER";
    }

	public LoggerAbstractFactory getLoggerAbstractFactory() {
		return new LoggerLog4jAbstractFactory();
	}
}
