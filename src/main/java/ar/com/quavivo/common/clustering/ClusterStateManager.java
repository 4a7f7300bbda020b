/*
 * Poolable object whose lifecycle hooks (initialize, postInitialize, activate, passivate and
 * destroy) have empty bodies, so pooling it acquires and releases nothing. setResourceServer is
 * the only method that stores anything, keeping the resource server it is handed.
 */
package ar.com.quavivo.common.clustering;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.core.PoolableObject;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ResourceServer;
import ar.com.quavivo.common.log.Logger;

public class ClusterStateManager implements PoolableObject {

  ResourceServer resourceServer = null;
  Logger logger = null;
  Condition managerCondition = null;
  ClusterServerManager _clusterServerManager = null;

  public void initialize() throws ProcessException {
  }
  
  public void postInitialize(){
    
  }

  public void activate() throws ProcessException {

  }

  public void destroy() throws ProcessException {

  }

  public void passivate() throws ProcessException {

  }

  public void setResourceServer(ResourceServer _resourceServer) {
    this.resourceServer = _resourceServer;

  }
}
