/*
 * Worker content for one selected channel key; processMessage passes each message to the
 * communication manager's executeWithReturn and returns the resulting message.
 */
package ar.com.quavivo.common.communication;

import java.nio.channels.SelectionKey;

public class SocketChannelWorkerContent extends AbstractSocketChannelWorkerContent {

   public SocketChannelWorkerContent(
         AbstractSocketChannelTcpIpCommunication _socketChannelTcpIpCommunication,
         SelectionKey _selectionKey) {
      super(_socketChannelTcpIpCommunication, _selectionKey);
   }

   public Message processMessage(Message _message)
         throws CommunicationException {
      return communicationManager.executeWithReturn(_message);
   }
}
