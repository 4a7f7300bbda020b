/*
 * Struts plug-in that starts the shared framework when the module loads. Struts fills
 * configurationPath and configurationAbstractFactory from the plug-in's properties. init turns the
 * factory class name into an instance and, unless a path is already set, configures
 * FrameworkBuilder with the path, that factory and a Log4j logger factory. It then calls
 * FrameworkBuilder.getInstance.
 */
package ar.com.quavivo.common.struts;

import ar.com.quavivo.common.configuration.ConfigurationAbstractFactory;
import ar.com.quavivo.common.configuration.DefaultConfigurationAbstractFactory;
import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.log.LoggerLog4jAbstractFactory;

import javax.servlet.ServletException;

import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

public class FrameworkPlugIn implements PlugIn {
	private String configurationPath;
	
	private String configurationAbstractFactory;
	
	public void destroy() {
	}

	public void init(ActionServlet servlet, ModuleConfig config) throws ServletException {
		ConfigurationAbstractFactory abstractFactory = null;
		try {
			// Any failure here, including a missing or unknown class name, falls back to
			// DefaultConfigurationAbstractFactory.
			abstractFactory = (ConfigurationAbstractFactory)Class.forName(configurationAbstractFactory).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			abstractFactory = new DefaultConfigurationAbstractFactory();
		}
		
		// as GenericServlet: a framework set up before (by the servlets of web.xml) is shared as it is
		if (FrameworkBuilder.getPath() == null) {
			// The factory built above is used only when this branch runs.
			FrameworkBuilder.setPathString (getConfigurationPath());
			FrameworkBuilder.setConfigurationAbstractFactory (abstractFactory);
			FrameworkBuilder.setLoggerAbstractFactory (new LoggerLog4jAbstractFactory());
		}
		try {
			// Runs in both cases, and a ProcessException is rethrown as a ServletException.
			FrameworkBuilder.getInstance();
		} catch (ProcessException e) {
			throw new ServletException ("Error starting RS-Framework: " + e.getMessage());
		}
	}

    public String getConfigurationPath() {
        return configurationPath;
    }
    
    public void setConfigurationPath(String configurationPath) {
        this.configurationPath = configurationPath;
    }

    public String getConfigurationAbstractFactory() {
        return configurationAbstractFactory;
    }
    
    public void setConfigurationAbstractFactory(String configurationAbstractFactory) {
        this.configurationAbstractFactory = configurationAbstractFactory;
    }
}
