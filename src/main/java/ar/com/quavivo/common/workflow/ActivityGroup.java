/*
 * Builds the activities of one named group from configuration and registers them with the
 * workflow, which holds the activities themselves; addActivity and removeActivity only delegate to
 * it. initialize must run first: it sets activityGroupCondition, either from the supplied
 * configuration or from a separate configuration file, and every later lookup of
 * activity-initialization or activity-redefinition parameters reads that condition. Activity names
 * are prefixed with the group name, so the same short name can appear in different groups.
 * initializeActivity builds and initializes one Activity at a time, and setRedefinitions tells the
 * workflow which activities are replaced by activities of this group.
 */
package ar.com.quavivo.common.workflow;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configurable;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationAbstractFactory;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.configuration.DigesterConfigurable;
import ar.com.quavivo.common.configuration.ParameterCollection;
import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.util.FileUtilities;
import ar.com.quavivo.common.workflow.config.ActivityGroupParameter;
import ar.com.quavivo.common.workflow.config.ActivityParameter;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class where to group <code>Activities</code>. This class provide the required
 * methods to create, add and remove activities.
 */
public class ActivityGroup {

	private Map activityMap = new HashMap();

	/**
	 * Condition passed in by the caller; it is the parent under which the group condition is
	 * created, and it supplies the name of the workflow parameter collection linked in
	 * createConfigurationFile.
	 */
	private Condition condition = null;

	/**
	 * Condition holding this group's activity parameters; it stays null until initialize runs, so
	 * getActivites, getActivityRedefinitions and initializeActivity must not be called before
	 * that.
	 */
	private Condition activityGroupCondition = null;

	private Workflow workflow = null;

	private String name = null;

	/**
	 * Configuration used to create activity conditions: one set by the caller, the condition's
	 * own, or one loaded from the group's file.
	 */
	private Configuration configuration = null;

	/**
	 * Workflow configuration, kept when the group loads its own file so that the workflow's
	 * parameter collection can be linked to it.
	 */
	private Configuration workflowConfiguration = null;

	private ActivityGroupParameter activityGroupParameter = null;

	public Condition getCondition() {
		return condition;
	}

	public Workflow getWorkflow() {
		return workflow;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;

	}

	public void setWorkflow(Workflow workflow) {
		this.workflow = workflow;

	}

	public void addActivity(Activity activity) throws ConfigurationException {
		workflow.addActivity(activity);
	}

	public void removeActivity(String activity) {
		workflow.removeActivity(activity);
	}

	/**
	 * Throws ConfigurationException when condition or workflow is missing. With a configuration
	 * file the group gets a separate configuration; otherwise a configuration already set takes
	 * precedence over the condition's, and the group condition is nested under the given condition
	 * by the group name.
	 */
	public void initialize() throws ConfigurationException {
		if (condition == null) {
			throw new ConfigurationException("condition is null");
		}
		if (workflow == null) {
			throw new ConfigurationException("workflow is null");
		}
		workflow.getLogger().log(Priority.DEBUG, "Creating Activity Group: " + this.getName());

		if (activityGroupParameter.getConfigurationfile() != null) {
			createConfigurationFile();
		} else {
			if (configuration == null) {
				configuration = condition.getConfiguration();
			}
			activityGroupCondition = configuration.createCondition(this.condition, this.name);
		}
	}

	/**
	 * Stamps each activity parameter with its resolved name before returning the same collection,
	 * so callers see names such as /sales/invoice for group sales and activity invoice.
	 */
	public Collection getActivites() throws NotFoundException, NotValidException {
		Collection collection = activityGroupCondition.getParameters("activity-initialization");

		Iterator iterator = collection.iterator();
		while (iterator.hasNext()) {
			ActivityParameter activityParameter = (ActivityParameter) iterator.next();
			activityParameter.setResolvedname(getResolvedName(activityParameter.getName()));
		}

		return collection;
	}

	private void createActivity() throws ConfigurationException {

		try {
			Collection collection = activityGroupCondition.getParameters("activity-initialization");
			Iterator iterator = collection.iterator();
			while (iterator.hasNext()) {
				ActivityParameter activityParameter = (ActivityParameter) iterator.next();
				initializeActivity(activityParameter);
			}

		} catch (Exception exception) {
			workflow.getLogger().log(Priority.FATAL, exception);
			throw new ConfigurationException(exception.getMessage());
		}

	}

	/**
	 * The base activity name is passed without the group prefix. Activity.initialize looks the
	 * base up in the workflow, so a base activity must be initialized and added before the
	 * activities built on it. The activity is added only after initialize succeeds, so one that
	 * fails is not registered.
	 */
	public void initializeActivity(ActivityParameter activityParameter) throws ConfigurationException {

		Activity activity = new Activity();
		activity.setName(getResolvedName(activityParameter.getName()));
		activity.createInitState(activityParameter.getInitstate());
		activity.setScheduleable(activityParameter.isScheduleable());
		activity.setBaseActivity(activityParameter.getBaseactivity());
		// The condition uses the short name, because it is nested under the group condition.
		Condition condition = configuration.createCondition(activityGroupCondition, activityParameter.getName());
		activity.setConfiguration(configuration);
		activity.setCondition(condition);
		activity.setWorkflow(workflow);
		activity.initialize();
		this.addActivity(activity);
	}

	/**
	 * Parameters without a redefines value are skipped. The redefined name goes to the workflow as
	 * written, while the redefining activity gets its group prefix. Lookup errors are rethrown as
	 * ConfigurationException carrying only the message.
	 */
	public void setRedefinitions() throws ConfigurationException {
		try {
			Collection collection = getActivityRedefinitions();
			Iterator iterator = collection.iterator();
			while (iterator.hasNext()) {
				ActivityParameter activityParameter = (ActivityParameter) iterator.next();
				String activity = activityParameter.getRedefines();
				if (activity != null) {
					workflow.addRedefinition(activity, getResolvedName(activityParameter.getName()));
				}
			}
		} catch (NotFoundException exception) {
			throw new ConfigurationException(exception.getMessage());
		} catch (NotValidException exception) {
			throw new ConfigurationException(exception.getMessage());
		}
	}

	public Collection getActivityRedefinitions() throws NotFoundException, NotValidException {
		Collection collection = activityGroupCondition.getParameters("activity-redefinition");
		Iterator iterator = collection.iterator();
		while (iterator.hasNext()) {
			ActivityParameter activityParameter = (ActivityParameter) iterator.next();
			activityParameter.setResolvedname(getResolvedName(activityParameter.getName()));
		}

		return collection;
	}

	/**
	 * Both file paths are resolved relative to the framework. Here the group condition is created
	 * from the group name alone, not nested under the caller's condition, because it comes from
	 * the group's own file.
	 */
	private void createConfigurationFile() throws ConfigurationException {
		if (activityGroupParameter.getConfigurationfile() == null) {
			return;
		}

		this.workflowConfiguration = workflow.getConfiguration();

		File configFile = FileUtilities.getFrameworkRelativePath(activityGroupParameter.getConfigurationfile());
		File configRulesFile = FileUtilities
				.getFrameworkRelativePath(activityGroupParameter.getConfigurationrulesfile());

		Configurable configurable = new DigesterConfigurable(configFile, configRulesFile);
		ConfigurationAbstractFactory abstractFactory = FrameworkBuilder.getConfigurationAbstractFactory();

		configuration = abstractFactory.createConfiguration();
		configuration.setConfigurable(configurable);
		configuration.initialize();

		activityGroupCondition = configuration.createCondition(this.name);

		// When the workflow configuration has a parameter collection named by the caller's
		// condition, that collection becomes the transversal collection of the group's
		// configuration; otherwise the group configuration stands alone.
		ParameterCollection workflowParameterCollection = workflowConfiguration.getParameterCollection(condition
				.getParameterCollectionName());
		if (workflowParameterCollection != null) {
			ParameterCollection activityGroupParameterCollection = configuration.getParameterCollection();
			activityGroupParameterCollection.setTransversalParameterCollection(workflowParameterCollection);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ActivityGroupParameter getActivityGroupParameter() {
		return activityGroupParameter;
	}

	public void setActivityGroupParameter(ActivityGroupParameter activityGroupParameter) {
		this.activityGroupParameter = activityGroupParameter;
	}

	/**
	 * Example: group sales and name invoice give /sales/invoice.
	 */
	private String getResolvedName(String name) {
		String resolvedName = "/" + this.getName() + "/" + name;
		return resolvedName;
	}
}
