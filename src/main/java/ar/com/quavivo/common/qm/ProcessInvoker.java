/*
 * Base for objects that turn an incoming object into a process request and hand it to a process
 * taken from the container server. The queue manager injects the parameter, itself and the
 * container server through the setters, then calls initialize, which checks only that the manager
 * and the server are set. Subclasses supply getProcessRequest and any extra setup. Each later call
 * to notifyProcess borrows the configured process, starts it with the request and hands the
 * process back.
 */
package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.qm.config.ProcessInvokerParameter;

/**
 * ProcessInvoker
 * 
 */
public abstract class ProcessInvoker {

  /**
   * containerServer
   */
  protected ContainerServer containerServer = null;

  /**
   * processInvokerParameter
   */
  protected ProcessInvokerParameter processInvokerParameter = null;

  /**
   * queueManager
   */
  protected QueueManager queueManager = null;

  /**
   * initialize
   * @throws ConfigurationException
   * @throws ConnectionFactoryNotFoundException
   */
  public void initialize() throws ConfigurationException, ConnectionFactoryNotFoundException {
    // Only the wiring is checked here: a missing queue manager or container server stops
    // initialization with a ConfigurationException. A missing processInvokerParameter is not
    // checked, so it surfaces later inside notifyProcess and is logged there.
    if (queueManager == null) {
      throw new ConfigurationException("queueManager is null");
    }
    if (containerServer == null) {
      throw new ConfigurationException("containerserver is null");
    }
  }

  /**
   * notifyProcess
   * @param object
   */
  public void notifyProcess(Object _object) {
    // The three locals are declared outside the try so the finally block can still reach them. If
    // a step fails before findProcess runs, the name and process handed back in the finally block
    // are still null.
    ProcessRequest _processRequest = null;
    String _processNameString = null;
    ar.com.quavivo.common.core.Process _process = null;
    try {
      // Subclasses decide how the raw object becomes a request; a QueueException here skips the
      // process lookup entirely.
      _processRequest = getProcessRequest(_object);
      
      // find the process configured for this invoker
      _processNameString = processInvokerParameter.getProcess();
      _process = containerServer.findProcess(_processNameString);
      
      // An exception from building the request, finding the process or running it is logged as
      // FATAL and not rethrown, so the caller of notifyProcess never sees it.
      _process.startProcess(_processRequest);
    } catch (Exception _exception) {
      this.containerServer.getLogger().log(Priority.FATAL, _exception);
    } finally {
      try {
        // The process is returned to the container server on every path, whether the run succeeded
        // or failed. A failure while returning it is logged the same way instead of escaping.
        containerServer.returnProcess(_processNameString, _process);
      } catch (Exception _exception) {
        this.containerServer.getLogger().log(Priority.FATAL, _exception);
      }
    }
  }

  /**
   * getProcessRequest
   * @param object
   * @return
   */
  abstract public ProcessRequest getProcessRequest(Object _object) throws QueueException;
  /**
   * setProcessInvokerParameter
   * @param parameter
   */
  public void setProcessInvokerParameter(ProcessInvokerParameter _processInvokerParameter) {
    this.processInvokerParameter = _processInvokerParameter;

  }

  /**
   * setQueueManager
   * @param manager
   */
  public void setQueueManager(QueueManager _queueManager) {
    this.queueManager = _queueManager;

  }
  
 
  

  /**
   * @param containerServer The containerServer to set.
   */
  public void setContainerServer(ContainerServer _containerServer) {
    containerServer = _containerServer;
  }

}
