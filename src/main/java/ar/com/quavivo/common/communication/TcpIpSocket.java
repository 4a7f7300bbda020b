/*
 * Adapts a connected socket to SocketQualifier by passing its stream and close calls straight to
 * the wrapped Socket, with no buffering or state of its own.
 */
package ar.com.quavivo.common.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A connected java.net.Socket seen as a SocketQualifier, the TCP sibling of x25.X25Socket.
 */
public class TcpIpSocket implements SocketQualifier {

   protected Socket socket;

   public TcpIpSocket(Socket _socket) {
      socket = _socket;
   }

   public InputStream getInputStream() throws IOException {
      return socket.getInputStream();
   }

   public OutputStream getOutputStream() throws IOException {
      return socket.getOutputStream();
   }

   /**
    * Closing the socket also closes any streams returned above.
    */
   public void close() throws Exception {
      socket.close();
   }
}
