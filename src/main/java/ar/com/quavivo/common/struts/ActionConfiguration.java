/*
 * Loads the action configuration once, reading action-config.xml with the
 * conf-rules/action-rules.xml rules, and keeps its /ActionConfiguration condition as the root.
 * getActionCondition turns a Struts mapping path into a condition under that root, so each action
 * can look up its own settings.
 */
package ar.com.quavivo.common.struts;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configurable;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationAbstractFactory;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.util.ConfigurationUtils;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import javax.naming.NamingException;

import org.apache.struts.action.ActionMapping;

public class ActionConfiguration {
	private static ActionConfiguration actionConfiguration = null;

	private Configuration configuration = null;

	private Condition condition = null;

	protected static ConfigurationAbstractFactory configurationAbstractFactory = null;

	protected static Configurable configurable = null;

	private ActionConfiguration() {
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance.
	 */
	public static synchronized ActionConfiguration getInstance() throws NamingException, ConfigurationException {
		if (actionConfiguration != null) {
			return actionConfiguration;
		}

		// The instance is stored in the static field only after the configuration and the root
		// condition are built, so if reading fails, the next call starts again from scratch.
		ActionConfiguration instance = new ActionConfiguration();

		if (configurationAbstractFactory == null) {
			configurationAbstractFactory = FrameworkBuilder.getConfigurationAbstractFactory();
		}
		
		instance.configuration = ConfigurationUtils.readConfiguration ("action-config.xml", "conf-rules/action-rules.xml");

		instance.condition = instance.configuration .createCondition("/ActionConfiguration");
		
		actionConfiguration = instance;
		return actionConfiguration;
	}

	
	public Condition getActionCondition(ActionMapping actionMapping) throws NotFoundException, NotValidException {

		String actionPath;
		// Only one leading slash is removed, so paths /login and login both become Action/login.
		if (actionMapping.getPath().startsWith("/")) {
			actionPath = "Action/" + actionMapping.getPath().substring(1);
		} else {
			actionPath = "Action/" + actionMapping.getPath();
		}

		// The path is resolved relative to the root condition, not from the top of the
		// configuration.
		return configuration.createCondition (condition, actionPath);
	}

	
	public Condition getCondition() {
		return condition;
	}

	
	
}
