/*
 * Worker task whose work asks the cluster server manager singleton to set its notifier; its
 * identification string is null.
 */
package ar.com.quavivo.common.clustering;

import ar.com.quavivo.common.threading.WorkerContent;

public class DistributedStatesHashTableWorkerContent extends WorkerContent{

  public void work() throws Exception {
    ClusterServerManager.getInstance().setNotifier();
  }

  /**
   * @see ar.com.quavivo.common.threading.WorkerContent#getContentIdentificationString()
   */
  public String getContentIdentificationString() {
    return null;
  }

}
