/*
 * Scheduled job that publishes this node's state into the shared cluster hashtable and refreshes
 * the manager's cached node list. When Clustering is true, initialize reads the job settings from
 * processCondition and schedules the process with a cron expression. Each startProcess run looks
 * up the state keyed by this node's local channel address, or creates one from the configured
 * class if there is none. It then stamps the node id on that state, updates it and writes it back.
 * Finally it copies every table value into the manager's node list and logs them. nodeId and
 * stateClassName are set by initialize and read by startProcess, so initialize must run first.
 */
package ar.com.quavivo.common.clustering;

import ar.com.quavivo.common.clustering.exception.ClusterException;
import ar.com.quavivo.common.clustering.exception.ClusterStateException;
import ar.com.quavivo.common.clustering.parameter.ClusterChannelParameter;
import ar.com.quavivo.common.clustering.parameter.ClusterParameter;
import ar.com.quavivo.common.clustering.state.ClusterNodeState;
import ar.com.quavivo.common.core.BaseProcess;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.util.CoreUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jgroups.blocks.DistributedHashtable;

public class ClusterServerUpdateProcess extends BaseProcess{
  
  /**
   * Set from the NodeId setting only when clustering is enabled; stamped onto the state on every
   * run.
   */
  String nodeId;
  /**
   * Fully qualified ClusterNodeState implementation, created by reflection, so it needs an
   * accessible no-argument constructor.
   */
  String stateClassName;

  public void startProcess(ProcessRequest _processRequest) throws ProcessException {
    try {    
      
      logger.log(Priority.INFO, "ClusterServerUpdateProcess started"); 
      
      ClusterServerManager _clusterServerManager = ClusterServerManager.getInstance();
      DistributedHashtable _clusterInfoHashtable = _clusterServerManager.getClusterInfoHashtable();
      
      // I get myId
      String _key = _clusterInfoHashtable.getLocalAddress().toString();
      
      // Get current associated state
      ClusterNodeState _state = (ClusterNodeState)_clusterInfoHashtable.get(_key);

      // If an associated state was not found, create a new state
      if(_state == null){
        // This branch runs only on this node's first run, when the table has no state for its
        // address. A missing class or a wrong type ends in the catch below and is only logged.
        _state =  (ClusterNodeState)Class.forName(this.stateClassName).newInstance();
      }
      
      // set ID and update state
      _state.setNodeId(nodeId);
      _clusterServerManager.setState(_state);        
      // The state is updated before the put, so the table and the other members receive the
      // refreshed values rather than the previous ones.
      _state.update();      

      // Put the state in the hashtable
      _clusterInfoHashtable.put(_key, _state);
      
      logger.log(Priority.INFO, "ClusterNodeState updated successfully!");      
      _clusterServerManager.setState(_state);
      
      // The node list is rebuilt after the put, so it already includes this node's new state.
      updateNodeList();
      
      showNodes(_clusterInfoHashtable);
      
    } catch (Exception _exception) {
      // Every exception, including a failed node-list refresh, is logged as FATAL and swallowed,
      // so startProcess returns normally.
      logger.log(Priority.FATAL, _exception);
    }finally{
      logger.log(Priority.INFO, "ClusterServerUpdateProcess completed");
    } 
  }
  
  /**
   * Update node list based on hashTable info.
   * @throws ClusterException
   */
  private void updateNodeList()throws ClusterException{
    // A fresh list replaces the manager's list wholesale each run, so nodes removed from the table
    // also drop out of the cached list.
    List nodeList = new ArrayList();
    DistributedHashtable _clusterInfoHashtable = ClusterServerManager.getInstance().getClusterInfoHashtable();
    Iterator _it = _clusterInfoHashtable.values().iterator();
    while (_it.hasNext()){
      nodeList.add(_it.next());
    }
    ClusterServerManager.getInstance().setNodeList(nodeList);
  }  
  
  
  /**
   * Asks the manager for the nodes that match the "VisaChannelMonitor" channel parameter and
   * prints each one. Cluster exceptions from the lookup or from the state getters are logged and
   * wrapped in ProcessException.
   */
  public void test() throws ProcessException{
    
    System.out.println("PRUEBA buscando nodos con canal Visa");
    
    ClusterParameter _parameter = new ClusterChannelParameter("VisaChannelMonitor");
    
    List nodos = null;
    try {
      nodos = ClusterServerManager.getInstance().getAvailableNodes(_parameter);
    } catch (ClusterStateException _exception) {
      logger.log(Priority.ERROR, _exception);
      throw new ProcessException(_exception);
    } catch (ClusterException _exception) {
      logger.log(Priority.ERROR, _exception);
      throw new ProcessException(_exception);
    }
    Iterator _it = nodos.iterator();
    while(_it.hasNext()){
      ClusterNodeState _state = (ClusterNodeState)_it.next();
      try {
        System.out.println("Nodo: "+_state.getNodeId()+" IP Address: "+_state.getIpAddress()+" Port: "+_state.getPort()+" Metric: "+_state.getMetric());
      } catch (ClusterStateException _exception) {
        logger.log(Priority.ERROR, _exception);
        throw new ProcessException(_exception);
      } catch (ClusterException _exception) {
        logger.log(Priority.ERROR, _exception);
        throw new ProcessException(_exception);
      }
    }
  }
  
  
  public void showNodes(DistributedHashtable _clusterInfoHashtable){
    
    Iterator _it = _clusterInfoHashtable.values().iterator();
    while(_it.hasNext()) logger.log(Priority.INFO,"State: "+(ClusterNodeState)_it.next());
    
  }

  /**
   * @see ar.com.quavivo.common.configuration.BaseConfigurableObject#initialize()
   */
  public void initialize() {
    
    super.initialize();
    
    String _processName = null;
    String _jobName = null;
    String _cronExpression = null;
    try {
      try {
        // Clustering defaults to false. In that case the method returns before any other setting
        // is read, no job is scheduled, and nodeId and stateClassName stay null.
        boolean _clustering = this.processCondition.returnBoolean("@key=Clustering;value", false);
        if (!_clustering) return;
        _processName = this.processCondition.returnValue("@key=ProcessName;value");        
        _jobName = this.processCondition.returnValue("@key=JobName;value");
        _cronExpression = this.processCondition.returnValue("@key=CronExpression;value");
        this.nodeId = this.processCondition.returnValue("@key=NodeId;value");
        this.stateClassName = this.processCondition.returnValue("@key=StateClass;value");
      }
      catch (Exception _exception) {
        logger.log(Priority.ERROR, _exception);
        if (logger.isLogging(Priority.FATAL))
          logger.log(Priority.FATAL, this.getClass().getName() + ": There has been an exception while getting the configuration for NodeStateUpdateProcess ");
        if (logger.isLogging(Priority.DEBUG))
          logger.log(Priority.DEBUG, _exception);
      }
      // This runs even when the inner block failed part way, passing whatever values were read by
      // then. A failure here is caught by the outer catch and only logged.
      CoreUtilities.scheduleProcess(_processName, _jobName, _cronExpression,this.resourceServer.getContainerServer());
    }
    catch (Exception e) {
      if (logger.isLogging(Priority.FATAL))
        logger.log(Priority.FATAL, "An exception ocurred while initializing NodeStateUpdateProcess. Inner exception: " + e);
      if (logger.isLogging(Priority.DEBUG))
        logger.log(Priority.DEBUG, e);
    }
  }  
}
