package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.io.MessageReader;
import ar.com.quavivo.common.io.MessageWriter;
import ar.com.quavivo.common.io.Reader;
import ar.com.quavivo.common.io.Writer;
import ar.com.quavivo.common.log.Priority;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Basic TCP/IP communication.
 * 
 */
public class TcpIpSyncClientCommunication
    implements SyncCommunication, MessageWriter, MessageReader
{
  /**
   * The communication manager.
   */
  protected CommunicationManager communicationManager = null;

  /**
   * The name associated with the communication.
   */
  protected String name = null;

  /**
   * The configuration
   */
  protected Configuration configuration = null;

  /**
   * The condition
   */
  protected Condition condition = null;

  /**
   * The socket used to connect to other application.
   */
  protected Socket socket = null;
  
  /**
   * Construct.
   */
  public TcpIpSyncClientCommunication()
  {
  }

  /**
   * Creates a reader for this communication
   * 
   * @return The reader associated with this communication
   */
  public Reader createReader()
  {
    return Reader.createReader( communicationManager, condition );
  }

  /**
   * Creates a task for this communication
   * 
   * @return The task for this communication
   * @throws CommunicationException If there was any error
   */
  public Task createTask() throws CommunicationException
  {
    return null;
  }

  /**
   * Creates a writer for this communication
   * 
   * @return The writer for this type of communication
   */
  public Writer createWriter()
  {
    return Writer.createWriter( communicationManager, condition );
  }

  /**
   * It returns the CommunicationManager associated with this communication
   * 
   * @return The communication manager
   */
  public CommunicationManager getCommunicationManager()
  {
    return communicationManager;
  }

  /**
   * It returns the configuration for this communication
   * 
   * @return The configuration
   */
  public Configuration getConfiguration()
  {
    return configuration;
  }

  /**
   * It returns the name of this Communication
   * 
   * @return The name
   */
  public String getName()
  {
    return name;
  }

  /**
   * Initializes the communication.
   * 
   * @exception CommunicationException If there was a communication exception
   */
  public void initialize() throws CommunicationException
  {
    try
    {
      String _hostNameString = condition.returnValue("@key=HostName;value", "127.0.0.1");
      int _iPort = condition.returnInt("@key=Port;value", 3000);

      // The socket is opened once here and reused by every send until close, so initialize must
      // run before send, getInputStream or getOutputStream.
      socket = new Socket(_hostNameString, _iPort);
      // A timeout of 0 means reads block with no limit. Any positive value makes a read with no
      // reply fail after that many milliseconds, and that failure surfaces from send as a
      // CommunicationException.
      socket.setSoTimeout(condition.returnInt("@key=Timeout;value", 0));
    }
    catch( Exception _exception )
    {
      // The failure is logged before it is wrapped, so the cause is recorded even if the caller
      // drops the CommunicationException.
      communicationManager.getLogger().log( Priority.FATAL, _exception );
      throw new CommunicationException( _exception.getMessage() );
    }
  }

  /**
   * It sets the communication manager associated to this communication
   * 
   * @param _communicationManager The communication manager
   */
  public void setCommunicationManager( CommunicationManager _communicationManager )
  {
    this.communicationManager = _communicationManager;
  }

  /**
   * It sets the configuration associated with this communication
   * 
   * @param _configuration The configuration
   */
  public void setConfiguration( Configuration _configuration )
  {
    this.configuration = _configuration;
  }

  /**
   * It sets the name of this communication.
   * 
   * @param _string The name
   */
  public void setName( String _string )
  {
    this.name = _string;
  }

  /**
   * @return Returns the condition.
   */
  public Condition getCondition()
  {
    return condition;
  }

  /**
   * @param condition The condition to set.
   */
  public void setCondition( Condition condition )
  {
    this.condition = condition;
  }

  /**
   * @see ar.com.quavivo.common.io.MessageWriter#getOutputStream()
   */
  public OutputStream getOutputStream() throws IOException
  {
    return socket.getOutputStream();
  }

  /**
   * @see ar.com.quavivo.common.io.MessageReader#getInputStream()
   */
  public InputStream getInputStream() throws IOException
  {
    return socket.getInputStream();
  }

  /**
   * @see ar.com.quavivo.common.communication.SyncCommunication#send(ar.com.quavivo.common.communication.Message)
   */
  public Message send( Message _message ) throws CommunicationException
  {
    try
    {
      // The outgoing message goes through the interpreter named by InterpreterManagerWrite before
      // any bytes reach the socket, so the caller passes a message in its local format.
      String _writeNameString = condition.returnValue("@key=InterpreterManagerWrite;value");
      InterpreterManager _interpreterManager = communicationManager.getInterpreterPool().getInterpreterManager(_writeNameString);
      // The communication is set on the pooled manager each time because the same manager can be
      // handed out to other communications between borrows.
      _interpreterManager.setCommunication( this );
      Message _transformedMessage;
      try
      {
        _transformedMessage = _interpreterManager.transform(_message);
      }
      finally
      {
        // The manager goes back to the pool right after the transform so the pool is not held during
        // network I/O.
        communicationManager.getInterpreterPool().returnInterpreterManager(_interpreterManager);
      }
      // Clearing the reference ensures the returned manager is not used again by mistake before a
      // new one is borrowed for the reply.
      _interpreterManager = null;

      Writer _writer = createWriter();
      Reader _reader = createReader();
      
      // Reader and writer are both bound to this object, so they use the streams of the socket
      // opened in initialize.
      _reader.setMessageReader(this);
      _writer.setMessageWriter(this);

      _writer.writeMessage(_transformedMessage.getMessageByte());
      
      communicationManager.getLogger().log(Priority.DEBUG, "Write Message Ok");
      
      // When RespondingMessage is false, send only writes and returns null without reading a
      // reply.
      boolean _bRespondingMessage = condition.returnBoolean("@key=RespondingMessage;value", true);
      
      // A reply is read only when responses are enabled and both the original and the transformed
      // message are answerable; otherwise send returns null.
      if( !_bRespondingMessage || !isMessageAnswerable( _message ) || !_bRespondingMessage || !isMessageAnswerable( _transformedMessage))
      {
        return null;
      }

      Message _readMessage = new Message();
      // This blocks until a reply arrives or the configured socket timeout expires.
      _reader.readMessage( _readMessage );
      
      // The reply is decoded with the manager named by InterpreterManagerRead, which may differ
      // from the one used for writing.
      String _readNameString = condition.returnValue("@key=InterpreterManagerRead;value");
      _interpreterManager = communicationManager.getInterpreterPool().getInterpreterManager(_readNameString);
      _interpreterManager.setCommunication( this );
      Message _responseMessage;
      try
      {
        _responseMessage= _interpreterManager.transform(_readMessage);
      }
      finally
      {
        communicationManager.getInterpreterPool().returnInterpreterManager(_interpreterManager);
      }
      
      communicationManager.getLogger().log(Priority.DEBUG, "Receive Message OK");
      
      return _responseMessage; 
    }
    catch(Exception _exception)
    {
      // Any failure, whether in transform, write or read, is logged and rethrown with the original
      // exception as its cause.
      communicationManager.getLogger().log( Priority.FATAL, _exception );
      throw new CommunicationException(_exception);
    }
  }

  /**
   * @see ar.com.quavivo.common.communication.Communication#activate()
   */
  public void activate()
  {
  }

  /**
   * @see ar.com.quavivo.common.communication.Communication#passivate()
   */
  public void passivate()
  {
  }

  /**
   * @see ar.com.quavivo.common.communication.Communication#addConnectionFailureCount(int)
   */
  public void addConnectionFailureCount( int _iValue )
  {
  }

  /**
   * @see ar.com.quavivo.common.communication.Communication#getConnectionFailureCount()
   */
  public int getConnectionFailureCount()
  {
    return 0;
  }

  /**
   * @see ar.com.quavivo.common.communication.Communication#getMaxConnectionFailureCount()
   */
  public int getMaxConnectionFailureCount()
  {
    return 0;
  }

  /**
   * @see ar.com.quavivo.common.communication.Communication#getRetryCount()
   */
  public int getRetryCount()
  {
    return 0;
  }

  /**
   * @see ar.com.quavivo.common.communication.Communication#setConnectionFailureCount(int)
   */
  public void setConnectionFailureCount( int _iValue )
  {
  }
  
  /**
   * @see ar.com.quavivo.common.communication.Communication#close()
   */
  public void close() throws CommunicationException
  {
    try
    {
      // Each stream is closed before the socket. All errors are ignored so that the fields below
      // are always cleared, even when the socket was never opened.
      socket.getInputStream().close();
      socket.getOutputStream().close();
      socket.close();
    }
    catch( Exception _exception )
    {
    }
    
    // After close, every call that uses the socket, condition or manager fails until initialize
    // runs again with new settings.
    socket = null;
    configuration = null;
    communicationManager = null;
    condition = null;
  }

  /**
   * Returns the sleep time between retries
   * 
   * @return The sleep time between retries
   */
  public int getRetrySleep()
  {
    return 0;
  }

  /**
   * Allows tasks to specify if the message to send should be answered for the opposite application.
   * 
   * @param _message The message to validate
   * 
   * @return true if the message must be answered, false otherwise
   */
  protected boolean isMessageAnswerable( Message _message )
  {
    // Subclasses can override this to skip the read for one-way messages; by default every message
    // waits for a reply.
    return true;
  }
}
