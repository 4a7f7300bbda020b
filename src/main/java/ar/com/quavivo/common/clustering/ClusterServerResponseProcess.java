/*
 * Answers a cluster query held in a process request. It reads the ClusterServerMessage stored
 * under "MESSAGE". When its info request is "GetAvailableNodes", compared without regard to case,
 * it stores a new message holding the manager's node list under "RETURNMESSAGE".
 */
package ar.com.quavivo.common.clustering;

import ar.com.quavivo.common.clustering.exception.ClusterException;
import ar.com.quavivo.common.core.BaseProcess;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Priority;

public class ClusterServerResponseProcess extends BaseProcess {
  /**
   * 
   * @see ar.com.quavivo.common.core.Process#startProcess(ar.com.quavivo.common.core.ProcessRequest)
   */
  public void startProcess(ProcessRequest _processRequest) throws ProcessException {
    ClusterServerMessage _message = (ClusterServerMessage)_processRequest.get("MESSAGE");    
    ClusterServerMessage _returnMessage = new ClusterServerMessage();
    // Any other request leaves the process request without a "RETURNMESSAGE" entry, so callers
    // must handle that key being absent.
    if ( _message.getInfoRequest().equalsIgnoreCase("GetAvailableNodes") ){      
      try {
        _returnMessage.setNodeList(ClusterServerManager.getInstance().getNodeList());
      } catch (ClusterException _exception) {
        logger.log(Priority.ERROR, _exception);
        // The cause is logged in full, but the rethrown ProcessException carries only its message
        // text.
        throw new ProcessException("Couldn't set node list to return message: "+_exception.getMessage());
      }
      _processRequest.set("RETURNMESSAGE",_returnMessage);
    }
  }

  /**
   * 
   * @see ar.com.quavivo.common.core.BaseProcess#initialize()
   */
  public void initialize() {
    super.initialize();
  }


}
