/*
 * Serves over NIO socket channels; its only addition to the abstract base is runContent, which
 * wraps each selection key it receives in a SocketChannelWorkerContent and submits that to
 * baseThreadPool.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.threading.ThreadCreationLimitExceededException;
import ar.com.quavivo.common.threading.WorkerContentException;

import java.nio.channels.SelectionKey;

public class SocketChannelTcpIpCommunication
      extends AbstractSocketChannelTcpIpCommunication
      implements
         Communication,
         Runnable {

   protected void runContent(SelectionKey _selectionKey)
         throws ThreadCreationLimitExceededException,
               WorkerContentException {
      // A ThreadCreationLimitExceededException from the pool propagates to the caller.
      baseThreadPool.run(new SocketChannelWorkerContent(this, _selectionKey));
   }
}
