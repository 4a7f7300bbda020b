/*
 * Listener content for a TCP async client: it opens a Socket to the client's host and port, wraps
 * it in TcpIpSocket, and builds a label for identification. Connection and disconnection
 * notifications are ignored.
 */
package ar.com.quavivo.common.communication;

import java.net.Socket;

public class TcpIpAsyncListenerWorkerContent
      extends
         BaseAsyncListenerWorkerContent {

   protected TcpIpAsyncListenerWorkerContent(
         AsyncClientCommunication _asyncClientCommunication,
         String _readInterpreterManagerName) {
      super(_asyncClientCommunication, _readInterpreterManagerName);
   }

   public String getContentIdentificationString() {
      TcpIpAsyncClientCommunication _tcpIpAsyncClientCommunication =
            (TcpIpAsyncClientCommunication) asyncClientCommunication;
      StringBuffer sb = new StringBuffer(asyncClientCommunication.getName());
      sb.append("(");
      sb.append(_tcpIpAsyncClientCommunication.getHostName()).append(":");
      sb.append(_tcpIpAsyncClientCommunication.getPort()).append("[");
      sb.append(id);
      sb.append("])");
      return sb.toString();
   }

   public SocketQualifier createSocketQualifier() throws Exception {
      TcpIpAsyncClientCommunication _tcpIpAsyncClientCommunication =
            (TcpIpAsyncClientCommunication) asyncClientCommunication;
      // The Socket constructor connects at once; a failure to connect propagates through the
      // throws clause.
      return new TcpIpSocket(
            new Socket(_tcpIpAsyncClientCommunication.getHostName(),
                  _tcpIpAsyncClientCommunication.getPort()));
   }

   public void notifyDisconnection() {}
   public void notifyConnection() {}
}
