package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.io.Reader;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Processes each request coming from the client. Gets invoked by the TCPIPCommunication class when a new request is received.
 */
public class TcpIpTask extends Task
    implements Runnable
{
  /**
   * The socket used to communicate with the client.
   */
  protected Socket socket = null;

  /**
   * Gets the response stream.
   *
   * @throws IOException
   */
  public OutputStream getOutputStream() throws IOException
  {
    return socket.getOutputStream();
  }

  /**
   * Gets the Socket.
   */
  public Socket getSocket()
  {
    return socket;
  }

  /**
   * Processes the request from the client. This is just a default implementation of a tcp/ip. It reads the bytes received and sends them to
   * the communication manager.
   */
  protected void handleRequest()
  {
    // The reader is created before the try block, so a failure to create it escapes handleRequest
    // and is not logged here.
    Reader _reader = communication.createReader();
    long _iTime = System.currentTimeMillis();

    Logger _logger = getCommunication().getCommunicationManager().getLogger();

    // The logger may be null. In that case the catch below falls back to printing the stack trace.
    if( _logger != null )
    {
      _logger.log( Priority.INFO, new StringBuffer( "Accepting socket from " ).append( " [" ).append(
          socket.getInetAddress().getHostAddress() ).append( "]" ).toString() );
    }

    try
    {
      InputStream _inputStream = socket.getInputStream();
      _reader.setMessageReader( this );
      // Exactly one message is read per accepted socket; the connection is closed afterwards
      // whatever the outcome.
      byte[] _aiByte = _reader.readMessage( _inputStream );
      String _interpreterManagerString = condition.returnValue( "@key=INTERPRETERMANAGERREADER;value" );
      // The message is handed to the communication manager while the socket is still open, so the
      // handling code can answer through getOutputStream.
      sendMessage( _interpreterManagerString, _aiByte );
      _inputStream.close();
    }
    catch( Exception _exception )
    {
      // Logging inside its own try covers a null logger, whose call throws here, and falls back to
      // standard error.
      try
      {
        _logger.log( Priority.WARNING, _exception );
      }
      catch( Exception _nullPointer )
      {
        _exception.printStackTrace();
      }
    }
    finally
    {
      // Each close has its own try so a failure on the output stream still lets the socket be
      // closed.
      try
      {
        // Close the output stream
        socket.getOutputStream().close();
      }
      catch( Exception _noClose )
      {
      }

      try
      {
        // Close the socket
        socket.close();
        // The field is cleared only when socket.close succeeds.
        socket = null;
      }
      catch( Exception _noClose )
      {
      }
    }

    if( _logger != null )
    {
      _logger.log( Priority.INFO, new StringBuffer( "Time " ).append( System.currentTimeMillis() - _iTime ).append( " millis." ).toString() );
    }
  }

  /**
   * Sends the message read to the appropriate interpreter
   * 
   * @param _interpreterManagerString The interpreter name
   * @param _aiByte The message read
   */
  protected void sendMessage( String _interpreterManagerString, byte[] _aiByte ) throws CommunicationException
  {
    CommunicationManager _communicationManager = communication.getCommunicationManager();
    _communicationManager.execute( this, _interpreterManagerString, _aiByte );
  }

  /**
   * Runnable method. It executes the handleRequest method.
   */
  public void run()
  {
    handleRequest();
    try
    {
      // The thread count is decremented after handleRequest finishes. If the communication is not
      // a TcpIpCommunication, the cast failure is ignored and no count changes.
      TcpIpCommunication _tcpIpCommunication = (TcpIpCommunication)getCommunication();
      _tcpIpCommunication.decrementThreadCount();
    }
    catch( Exception _exception )
    {
    }
  }

  /**
   * Sets the Socket.
   * 
   * @param newSocket The socket
   */
  public void setSocket( Socket newSocket )
  {
    this.socket = newSocket;
  }
}
