/*
 * Loads the workflow definition and runs activities by name. initialize needs a container server
 * and then works in order: it reads the workflow configuration named in the container's
 * configuration, sets up the trace logger, builds the action and step type maps, creates activity
 * groups, and orders their activities so each base activity precedes the activities built on it.
 * It then creates the activities in that order and applies redefinitions. execute looks up an
 * activity, following a registered redefinition, and runs it with the caller's context.
 */
package ar.com.quavivo.common.workflow;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configurable;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationAbstractFactory;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.configuration.ConfigurationUtilities;
import ar.com.quavivo.common.configuration.DigesterConfigurable;
import ar.com.quavivo.common.context.Context;
import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.LoggerAbstractFactory;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.workflow.config.ActivityGroupParameter;
import ar.com.quavivo.common.workflow.config.ActivityParameter;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Workflow {
  protected Configuration configuration;
  protected Condition condition = null;
  protected ContainerServer containerServer = null;
  protected Logger logger = null;
  protected Logger traceLogger = null;
  /**
   * This map and the next go from a configured type name to its Class, filled from the StepType
   * and ActionType entries under condition.
   */
  protected Map stepTypeMap = new HashMap();
  protected Map actionTypeMap = new HashMap();
  protected Map activitieGroupsMap = new HashMap();
  protected Map activitiesMap = new HashMap();
  /**
   * Redefined activity name to the name of the activity that replaces it, filled by
   * addRedefinition with at most one entry per redefined name.
   */
  protected Map activitiesRedefsMap = new HashMap();
  /**
   * Activity parameters in creation order, where an activity with a base activity always comes
   * after that base.
   */
  protected List deploymentList = new ArrayList();
  /**
   * Activity parameters whose base activity is not yet in deploymentList; it must be empty when
   * createActivities runs.
   */
  protected List awaitingDependenciesList = new ArrayList();

  public Workflow() {
  }

  /**
   * @return Returns the configuration.
   */
  public Configuration getConfiguration() {
    return configuration;
  }
  /**
   * @param aConfiguration The configuration to set.
   */
  public void setConfiguration(Configuration aConfiguration) {
    this.configuration = aConfiguration;
  }
  
  public ContainerServer getContainerServer() {
    return containerServer;
  }
  
  public void setContainerServer(ContainerServer aContainerServer) {
    this.containerServer = aContainerServer;
  }  
  
  /**
   * The order matters. createConfiguration sets condition, which the type and group steps read.
   * createActivities consumes the deploymentList built while groups are created. addRedefinition
   * checks names against activitiesMap, so redefinitions come last.
   */
  public void initialize() throws ConfigurationException {
    if(containerServer == null) {
      throw new ConfigurationException("ContainerServer is null");
    }
    try {
      logger = containerServer.getLogger();
      createConfiguration();
      initializeLog();
      createActionType();
      createStepType();
      createActivityGroups();
      createActivities();
      setRedefinitions();
    } catch (Exception ex) {
      logger.log(Priority.FATAL, ex);
      // Any failure is logged and turned into a ConfigurationException that keeps only the
      // message.
      throw new ConfigurationException(ex.getMessage());
    }
  }

  /**
   * Without a logger factory no trace logger is created. Otherwise the trace logger is configured
   * from the same workflow section of the container configuration that createConfiguration reads.
   */
  protected void initializeLog() throws NotFoundException, NotValidException, ConfigurationException{
    LoggerAbstractFactory laf = containerServer.getLoggerAbstractFactory();
    if(laf == null)
      return;
    traceLogger = laf.createLog();
    if(logger == null)
      return;
    Configuration configuration = containerServer.getConfiguration();
    Condition condition = configuration.createCondition(containerServer.getContainerPath());
    Condition config = configuration.createCondition(condition,condition.returnValue("@key=WorkflowConditionPath;value","Workflow"));
    traceLogger.setCondition(config);
    traceLogger.initilize();
  }

  private void createConfiguration() throws NotFoundException, NotValidException, ConfigurationException {
    Configuration aux = containerServer.getConfiguration();
    Condition condition = aux.createCondition(containerServer.getContainerPath());
    Condition config = aux.createCondition(condition,condition.returnValue("@key=WorkflowConditionPath;value","Workflow"));

    File file = config.returnFile("@key=ConfigurationFile;value");
    File rulesFile = config.returnFile("@key=ConfigurationRulesFile;value");
    Configurable configurable = new DigesterConfigurable(file,rulesFile);

    ConfigurationAbstractFactory acf = FrameworkBuilder.getConfigurationAbstractFactory();
    configuration = acf.createConfiguration();
    configuration.setConfigurable(configurable);

    this.configuration.initialize();
    // condition becomes the root for the ActionType, StepType and ActivityGroup lookups that
    // follow.
    this.condition = configuration.createCondition(config.returnValue("@key=ConditionPath;value"));
  }

  /**
   * An unknown name, after redefinition, fails at once. Any exception from the activity, a
   * WorkflowException included, is printed, the context's Trace is logged at FATAL through the
   * trace logger, and the exception is wrapped in a new WorkflowException.
   */
  public void execute(String activityName, Context context) throws WorkflowException {
    Activity a = getActivity(activityName);
    if (a == null)
      throw new WorkflowException(new StringBuffer().append("Activity not found: ").append(activityName).toString());

    try {
      a.execute(context);
    } catch (Exception ex) {
      ex.printStackTrace();
      Trace trace = (Trace) context.get("Trace");
      traceLogger.log(Priority.FATAL, trace.toString());
      throw new WorkflowException(ex);
    }
  }

  public void writeTrace(Context context) {
    Trace trace = (Trace) context.get("Trace");
  }

  /**
   * A group is initialized before addDependencies because its activity list is read from the
   * group. Exceptions are logged and not rethrown, so groups registered before a failure stay in
   * the map.
   */
  private void createActivityGroups() {
    try {
      Condition parent = configuration.createCondition(condition,"ActivityGroup");
      Collection agpc = parent.getParameters();
      Iterator i = agpc.iterator();
      while (i.hasNext()) {
        ActivityGroupParameter agp = (ActivityGroupParameter) i.next();
        String name = agp.getName();
        ActivityGroup agActivityGroup = new ActivityGroup();
        agActivityGroup.setName(name);
        agActivityGroup.setCondition(parent);
        agActivityGroup.setActivityGroupParameter(agp);
        agActivityGroup.setWorkflow(this);
        agActivityGroup.initialize();

        addDependencies(agActivityGroup);

        activitieGroupsMap.put(name, agActivityGroup);
      }
    } catch (Exception ex) {
      logger.log(Priority.FATAL, ex);
    }
  }

  private void setRedefinitions() throws ConfigurationException {
    Iterator groups = activitieGroupsMap.entrySet().iterator();
    ActivityGroup ag = null;

    while (groups.hasNext()) {
      ag = (ActivityGroup) ((Map.Entry) groups.next()).getValue();
      ag.setRedefinitions();
    }
  }

  /**
   * Each name can be redefined only once, and both names must already be in activitiesMap.
   * Example: after redefining A by B, getActivity("A") returns activity B.
   */
  public void addRedefinition(String redefinedActivityName, String redefiningActivityName) throws ConfigurationException {
    if (activitiesRedefsMap.get(redefinedActivityName) != null) {
      if (logger.isLogging(Priority.DEBUG)) {
        logger.log(Priority.DEBUG, new StringBuffer()
            .append("Attempting to redefine [")
            .append(redefinedActivityName)
            .append("] alredy ")
            .append("redefined by [")
            .append(activitiesRedefsMap.get(redefinedActivityName))
            .append("]")
            .toString());
      }
      throw new ConfigurationException("Redefining an activity more than once.");
    }

    if (activitiesMap.get(redefinedActivityName) == null) {
      throw new ConfigurationException(new StringBuffer().append("Attempting to redefine [")
          .append(redefinedActivityName)
          .append("], which doesn't exist.")
          .toString());
    }

    if (activitiesMap.get(redefiningActivityName) == null) {
      throw new ConfigurationException(new StringBuffer().append("Attempting to redefine [")
          .append(redefinedActivityName)
          .append("] with [")
          .append(redefiningActivityName)
          .append("], which doesn't exist.")
          .toString());
    }

    activitiesRedefsMap.put(redefinedActivityName, redefiningActivityName);
  }

  /**
   * An activity with no base goes straight into deploymentList. One whose base is already deployed
   * is appended. Any other waits in awaitingDependenciesList. Each newly deployed activity then
   * releases the activities waiting on it.
   */
  private void addDependencies(ActivityGroup group) throws ConfigurationException {
    try {
      Collection activites = group.getActivites();
      Iterator i = activites.iterator();
      while (i.hasNext()) {
        ActivityParameter activityParameter = (ActivityParameter) i.next();

        activityParameter.setActivityGroup(group);
        if (activityParameter.getBaseactivity() == null) {
          deploymentList.add(activityParameter);
          checkAwaitingDependences(activityParameter);
          continue;
        }

        if (inDeploymentList(activityParameter.getBaseactivity())) {
          // Inserting at the current size is the same as appending.
          deploymentList.add(deploymentList.size(), activityParameter);
          checkAwaitingDependences(activityParameter);
          continue;
        }

        awaitingDependenciesList.add(activityParameter);
      }

    } catch (Exception ex) {
      throw new ConfigurationException(ex.getMessage());
    }
  }

  /**
   * Example: C waits on B and B waits on A; when A is deployed, B is appended, and the recursive
   * call for B appends C, giving the order A, B, C.
   */
  private void checkAwaitingDependences(ActivityParameter activityParameter) {
    //verificar si hay alguna dependencia que este esperando por esta actividad
    List auxList = new ArrayList();
    Iterator i = awaitingDependenciesList.iterator();

    while (i.hasNext()) {
      ActivityParameter aux = (ActivityParameter) i.next();
      if (aux.getBaseactivity().equals(activityParameter.getResolvedname())) {
        deploymentList.add(aux);
        auxList.add(aux);
      }
    }

    // Resolver recursivamente las dependencias de las
    // dependencias liberadas.
    awaitingDependenciesList.removeAll(auxList);
    // Waiters are removed before recursing so the inner calls do not find them again, and only
    // after the first loop, since removing inside it would break its iterator.
    i = auxList.iterator();
    while (i.hasNext()) {
      ActivityParameter aux = (ActivityParameter) i.next();
      checkAwaitingDependences(aux);
    }
  }

  /**
   * Linear search that compares a base activity name with each deployed activity's resolved name.
   */
  private boolean inDeploymentList(String activityName) {
    Iterator i = deploymentList.iterator();
    while (i.hasNext()) {
      ActivityParameter activityParameter = (ActivityParameter) i.next();
      if (activityParameter.getResolvedname().equals(activityName))
        return true;
    }
    return false;
  }

  /**
   * Leftover waiters mean a base activity was never deployed, which also covers activities that
   * depend on each other in a cycle. Activities are then initialized in deployment order, so a
   * base exists before the activities built on it.
   */
  private void createActivities() throws ConfigurationException {
    // no deben quedar dependencias sin resolver
    if (awaitingDependenciesList.size() != 0)
      throw new ConfigurationException("Unresolved dependencies.");

    Iterator i = deploymentList.iterator();
    ActivityParameter activityParameter;
    while (i.hasNext()) {
      activityParameter = (ActivityParameter) i.next();
      activityParameter.getActivityGroup().initializeActivity(activityParameter);
    }
  }

  private void createActionType() throws ConfigurationException {
    ConfigurationUtilities.setClassMapFromCollection(condition, "ActionType", actionTypeMap, "name", "classname");
  }

  private void createStepType() throws ConfigurationException {
    ConfigurationUtilities.setClassMapFromCollection(condition, "StepType", stepTypeMap, "name", "classname");
  }

  /**
   * Only one level is followed: if A is redefined by B and B by C, asking for A returns B.
   */
  protected Activity getActivity(String name) {
    // si hay una activity que redefina esta, se retorna la que la redefine
    if (activitiesRedefsMap.get(name) != null) {
      String resolved = (String) activitiesRedefsMap.get(name);
      return (Activity) activitiesMap.get(resolved);
    }
    return (Activity) activitiesMap.get(name);
  }

  /**
   * Returns null for a name that was not configured; getStepType does the same.
   */
  public Class getActionType(String name) {
    return (Class) actionTypeMap.get(name);
  }

  public Class getStepType(String name) {
    return (Class) stepTypeMap.get(name);
  }

  /**
   * Activities are keyed by name, so adding a second one with the same name replaces the first.
   */
  public void addActivity(Activity activity) {
    activitiesMap.put(activity.getName(), activity);
  }

  public void removeActivity(String name) {
    activitiesMap.remove(name);
  }

  public Logger getLogger() {
    return logger;
  }

  /**
   * Collects the names, not the Activity objects, of activities that report themselves as
   * scheduleable.
   */
  public Collection getActivitiesToSchedule() {
    Iterator i = activitiesMap.values().iterator();
    Collection actsToSchedule = new ArrayList();
    while(i.hasNext()) {
      Activity act = (Activity) i.next();
      if(act.isScheduleable()) {
        actsToSchedule.add(act.getName());
      }
    }
    return actsToSchedule;
  }
  
}
