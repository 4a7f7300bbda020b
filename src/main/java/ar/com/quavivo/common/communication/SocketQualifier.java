/*
 * Represents a connection as an input stream, an output stream and close, so callers can use a
 * plain TCP socket through TcpIpSocket.
 */
package ar.com.quavivo.common.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface SocketQualifier {

   public InputStream getInputStream() throws IOException;

   public OutputStream getOutputStream() throws IOException;

   public void close() throws Exception;
}
