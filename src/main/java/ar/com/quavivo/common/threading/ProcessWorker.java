/*
 * Stores either a resource server or a process request given at construction, but its run does
 * nothing. The process name and Process arguments are dropped.
 */
package ar.com.quavivo.common.threading;

import ar.com.quavivo.common.core.Process;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.core.ResourceServer;

public class ProcessWorker implements Runnable {
  private ProcessRequest processRequest;
  private ResourceServer resourceServer = null;

  public ProcessWorker(ResourceServer resourceServer, String processName) {
      this.resourceServer = resourceServer;
  }
  
  public ProcessWorker(Process process, ProcessRequest processRequest) {
    this.processRequest = processRequest;
  }

  /**
   * Sin implementacion: no ejecuta ningun proceso.
   */
  public void run() {
    if(processRequest != null) {
    }
  }
}
