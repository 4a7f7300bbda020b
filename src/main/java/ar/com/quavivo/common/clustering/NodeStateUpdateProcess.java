package ar.com.quavivo.common.clustering;

import ar.com.quavivo.common.clustering.exception.ClusterException;
import ar.com.quavivo.common.clustering.state.ClusterNodeState;
import ar.com.quavivo.common.core.BaseProcess;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.util.CoreUtilities;

import java.util.Iterator;

import org.jgroups.blocks.DistributedHashtable;

/**
 * Scheduled process that updates this node's state in the cluster hashtable
 */
public class NodeStateUpdateProcess extends BaseProcess{
  
  String nodeId;
  String stateClassName;

  public void startProcess(ProcessRequest _processRequest) throws ProcessException {
    ClusterServerManager _clusterServerManager;    
    // Get ClusterServerManager instance
    try {
      // Only the container (its Clustering key) starts the manager; this just reaches it. A failure
      // here is rethrown, unlike the failures below, which are only logged.
      _clusterServerManager = ClusterServerManager.getInstance();
    } catch (ClusterException _exception) {
      logger.log(Priority.ERROR, _exception);
      throw new ProcessException("Couldn't get ClusterServerManager instance: "+_exception.getMessage());
    }    

    try {
      DistributedHashtable _clusterInfoHashtable = _clusterServerManager.getClusterInfoHashtable();
      // I get myId
      String _key = _clusterInfoHashtable.getLocalAddress().toString();
      // Get current associated state
      ClusterNodeState _state = (ClusterNodeState)_clusterInfoHashtable.get(_key);
      // If an associated state was not found, create a new state
      if(_state == null){
        // The class named by StateClass must have a public no-argument constructor; a null name
        // from skipped configuration fails into the catch.
        _state =  (ClusterNodeState)Class.forName(this.stateClassName).newInstance();
      }
      // set ID and update state
      _state.setNodeId(nodeId);
      _state.update();      
      // Put the state in the hashtable
      _clusterInfoHashtable.put(_key, _state);
      // The manager is given the state only after the put succeeded.
      _clusterServerManager.setState(_state);
      
      showNodes(_clusterInfoHashtable);
    } catch (Exception _exception) {
      logger.log(Priority.FATAL, _exception);
    }
  }
  
  
  public void showNodes(DistributedHashtable _clusterInfoHashtable){
    
    Iterator _it = _clusterInfoHashtable.values().iterator();
    while(_it.hasNext()){
      ClusterNodeState _state = (ClusterNodeState)_it.next();
      logger.log(Priority.INFO,"State: "+_state);
    }
    
  }

  /**
   * @see ar.com.quavivo.common.configuration.BaseConfigurableObject#initialize()
   */
  public void initialize() {
    
    super.initialize();
    
    String _processName = "/CoreServer/NodeStateUpdateProcess"; // DEFAULT VALUE
    String _jobName = "NodeStateUpdateJob"; // DEFAULT VALUE
    // Defaults remain when reading the settings fails partway; values read before the failure are
    // kept, so name, job and period can come from different sources.
    int _period = 40000; // DEFAULT VALUE
    try {
      try {
        boolean _clustering = this.processCondition.returnBoolean("@key=Clustering;value", false);
        // Returns before scheduling, so with clustering off the process never runs and the manager
        // is never started.
        if (!_clustering) return;      
        
        // This does not start the cluster server manager: the container does, when its Clustering
        // key is true; without it the runs find no table.
        ClusterServerManager.getInstance();
        
        _processName = this.processCondition.returnValue("@key=ProcessName;value");
        
        _jobName = this.processCondition.returnValue("@key=JobName;value");
        _period = this.processCondition.returnInt("@key=Period;value");
        
        this.nodeId = this.processCondition.returnValue("@key=NodeId;value");
        this.stateClassName = this.processCondition.returnValue("@key=StateClass;value");
        
        // If the property is not set in the configuration file, then the default value will be used
        String _metricHelper = this.processCondition.returnValue("@key=MetricHelper;value","ar.com.quavivo.vtol.clustering.metric.ClusterNodeMetricTEST1");
        ClusterServerManager.getInstance().setMetricHelper(_metricHelper);
      }
      catch (Exception e) {
        if (logger.isLogging(Priority.FATAL))
          logger.log(Priority.FATAL, this.getClass().getName() + ": There has been an exception while getting the configuration for NodeStateUpdateProcess ");
        if (logger.isLogging(Priority.DEBUG))
          logger.log(Priority.DEBUG, e);
      }
      // Schedules every _period, 40000 by default, even after a configuration error.
      CoreUtilities.scheduleProcess(_processName, _jobName, _period,this.resourceServer.getContainerServer());
    }
    catch (Exception e) {
      if (logger.isLogging(Priority.FATAL))
        logger.log(Priority.FATAL, "An exception ocurred while initializing NodeStateUpdateProcess. Inner exception: " + e);
      if (logger.isLogging(Priority.DEBUG))
        logger.log(Priority.DEBUG, e);
    }
  }  
}
