package ar.com.quavivo.common.communication.nio;

import ar.com.quavivo.common.communication.AbstractCommunication;
import ar.com.quavivo.common.communication.CommunicationException;
import ar.com.quavivo.common.communication.InterpreterManager;
import ar.com.quavivo.common.communication.Message;
import ar.com.quavivo.common.communication.Task;
import ar.com.quavivo.common.io.Reader;
import ar.com.quavivo.common.io.Writer;
import ar.com.quavivo.common.log.Priority;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Non Blocking TCP/IP Communication
 *
 */
public abstract class SplittedInputOutputTCPIPCommunication extends AbstractCommunication
    implements Runnable
{
  /**
   * The port on which this communication is listening for requests.
   */
  protected int iPort = 0;

  /**
   * The byte buffer used for reading from the incoming connection.
   */
  private ByteBuffer buffer = null;

  /**
   * The reader used for reading the incoming data.
   */
  private PlainChannelReader reader = null;

  /**
   * The writer used for writing the response to the incoming message.
   */
  private PlainChannelWriter writer = null;
  
  /**
   * The input interpreter string name.
   */
  private String inputInterpreterManagerName;
  
  /**
   * The output interpreter string name.
   */
  private String outputInterpreterManagerName;

  /**
   * Maps message ids to the socket channels awaiting a response.
   */
  private Map socketsMap = null;
  
  /**
   * Creates the class.
   */
  public SplittedInputOutputTCPIPCommunication()
  {
  }

  /**
   * It allows to obtain the reader for this communication.
   * 
   * @return The reader for this communication
   */
  public Reader createReader()
  {
    return null;
  }

  /**
   * It allows to obtain the task associated with this communication.
   * 
   * @return The task associated to this communication
   */
  public Task createTask() throws CommunicationException
  {
    return null;
  }

  /**
   * It allows to obtain the writer for this communication
   * 
   * @return The writer for this communication
   */
  public Writer createWriter()
  {
    return null;
  }

  /**
   * Initializes the communication.
   */
  public void initialize() throws CommunicationException
  {
    super.initialize();

    try
    {
      // Port has no default, so a missing entry fails initialize.
      iPort = condition.returnInt( "@key=Port;value" );
      int _iBufferSize = condition.returnInt( "@key=BufferSize;value", 1024 );
      // BufferSize, 1024 by default, is the largest message plus its 6-byte header that one read
      // can accept.
      buffer = ByteBuffer.allocateDirect( _iBufferSize );

      String _readerClassNameString = condition.returnValue( "@key=READER;value" );
      String _writerClassNameString = condition.returnValue( "@key=WRITER;value" );

      // The classes named by READER and WRITER must extend PlainChannelReader and
      // PlainChannelWriter and have a public no-argument constructor, or the cast or newInstance
      // fails.
      reader = (PlainChannelReader)Class.forName( _readerClassNameString ).newInstance( );
      reader.setCommunicationManager( getCommunicationManager( ) );
      reader.setCondition( condition );

      writer = (PlainChannelWriter)Class.forName( _writerClassNameString ).newInstance( );
      writer.setCommunicationManager( getCommunicationManager( ) );
      writer.setCondition( condition );
      
      inputInterpreterManagerName = condition.returnValue( "@key=InterpreterManagerRead;value" );
      outputInterpreterManagerName = condition.returnValue( "@key=InterpreterManagerWrite;value" );
      
      // The map must exist before the thread below starts, because readDataFromSocket fills it.
      socketsMap = new HashMap( );
    }
    catch( Exception _exception )
    {
      throw new CommunicationException( new StringBuffer().append( "Error initializing communication " ).append( getName() ).toString(), 
        _exception);
    }

    // The listening thread starts only after every field is set. An initialize failure throws
    // before this line, so no thread is started.
    new Thread( this, "RSFMK.SocketChannelTcpIpCommunication" ).start();
  }

  /**
   * Runs the communication.
   */
  public void run()
  {
    Selector _selector = null;

    try
    {
      _selector = startListening();
    }
    catch( CommunicationException _communicationException )
    {
      // If binding fails after every retry, this thread logs and ends, and the communication never
      // accepts connections.
      logger.log( Priority.FATAL, _communicationException );
      return;
    }

    while( true )
    {
      int _iSelectionKey = 0;

      try
      {
        // The loop never exits. An IOException from select is logged and retried at once, with no
        // pause.
        _iSelectionKey = _selector.select();
      }
      catch( IOException _ioException )
      {
        logger.log( Priority.FATAL, _ioException );
      }

      // Zero ready keys, whether from wakeup or after an error, just goes back to select.
      if( _iSelectionKey == 0 )
      {
        continue;
      }

      Iterator _iterator = _selector.selectedKeys( ).iterator( );

      while( _iterator.hasNext( ) )
      {
        SelectionKey _selectionKey = (SelectionKey)_iterator.next( );

        if( _selectionKey.isAcceptable( ) )
        {
          acceptSocket( _selector, _selectionKey );
        }

        // Both checks run on the same key, but only server keys are acceptable and only client
        // keys are readable.
        if( _selectionKey.isReadable( ) )
        {
          readDataFromSocket( _selectionKey );
        }

        // Selected keys must be removed by hand, or the same key would be handled again on the
        // next select.
        _iterator.remove( );
      }
    }
  }

  /**
   * Starts the communication.
   */
  private Selector startListening() throws CommunicationException
  {
    logger.log( Priority.INFO, new StringBuffer( "Starting  Communication: " )
        .append( getName() ).append(". Binding to port " ).append( iPort ).toString() );

    // These defaults apply when the settings are absent: 5 tries, 5000 ms apart, about 25 seconds
    // in total.
    int _iBindingWaitingTime = 5000;
    int _iBindingTryCount = 5;

    try
    {
      _iBindingWaitingTime = condition.returnInt( "@key=PortBindingRetryWaitingTime;value", 5000 );
      _iBindingTryCount = condition.returnInt( "@key=PortBindingRetryCount;value", 5 );
    }
    catch( Exception _exception )
    {
    }

    Selector _serverSelector = null;

    while( _iBindingTryCount > 0 )
    {
      try
      {
        ServerSocketChannel _serverSocketChannel = ServerSocketChannel.open( );
        ServerSocket _serverSocket = _serverSocketChannel.socket( );
        // A new channel and selector are opened on each try, and those from a failed try are not
        // closed.
        _serverSelector = Selector.open( );

        _serverSocket.bind( new InetSocketAddress( iPort ) );
        // Non-blocking mode must be set before register, or register throws.
        _serverSocketChannel.configureBlocking( false );
        _serverSocketChannel.register( _serverSelector, SelectionKey.OP_ACCEPT );

        return _serverSelector;
      }
      catch( Exception _exception )
      {
        // Failed. Tell someone, then sleep a bit and try again
        logger.log( Priority.ERROR, new StringBuffer().append( "Communication " )
            .append( getName() ).append( " failed to start up. Couldn't bind to port " ).append( iPort ).append( ". Will retry " )
            .append( _iBindingTryCount ).append( " more times." ).toString() );
      }

      _iBindingTryCount--;

      try
      {
        // The sleep also follows the last failed try before the exception is thrown. An interrupt
        // only cuts the wait short.
        Thread.sleep( _iBindingWaitingTime );
      }
      catch( InterruptedException _interruptException )
      {
      }
    }

    throw new CommunicationException( new StringBuffer().append( "Unable to start listening on port " ).append( iPort ).toString() );
  }

  /**
   * Handles the acceptance of a connection.
   * 
   * @param _selector The selector
   * @param _selectionKey The selection Key
   */
  private void acceptSocket( Selector _selector, SelectionKey _selectionKey )
  {
    ServerSocketChannel _acceptServerSocketChannel = (ServerSocketChannel)_selectionKey.channel( );

    try
    {
      // accept can return null on a non-blocking channel; registerChannel ignores a null channel.
      SocketChannel _socketChannel = _acceptServerSocketChannel.accept( );

      registerChannel( _selector, _socketChannel, SelectionKey.OP_READ );
    }
    catch( Exception _exception )
    {
      logger.log( Priority.ERROR, "Couldn't accept connection." );

      if( logger.isLogging( Priority.DEBUG ) )
      {
        logger.log( Priority.DEBUG, new StringBuffer( "Couldn't accept connection." ).append( _exception ).toString() );
      }
    }
  }

  /**
   * Reads data from an incoming channel.
   * 
   * @param _selectionKey The selection key
   */
  protected void readDataFromSocket( SelectionKey _selectionKey )
  {
    SocketChannel _socketChannel = (SocketChannel) _selectionKey.channel();

    try
    {
      // Clear out our read buffer so it's ready for new data
      buffer.clear();
      byte[] _msgByte = reader.readMessage( _socketChannel, buffer );
      
      if(_msgByte == null)
      {
        // Closing the channel cancels its key, so the selector stops reporting this client.
        _socketChannel.close();
        return;
      }
      
      _selectionKey.interestOps( _selectionKey.interestOps() | SelectionKey.OP_READ );
      _selectionKey.selector().wakeup();
      
      Message _message = new Message();
      _message.setMessageByte(_msgByte);
      
      // The input interpreter runs before the id is assigned, so setMessageId sees the decoded
      // local message.
      _message = interpretInputMessage(_message);
      
      Long _messageId = setMessageId(_message);
      
      // The channel is stored under the id so that responseMessage can find the requester later. A
      // repeated id replaces the earlier channel.
      socketsMap.put(_messageId, _socketChannel);
      
      processMessage(_message);
    }
    catch( Exception _exception )
    {
      logger.log( Priority.FATAL, _exception );
      // After an error the channel stays registered for reading, so later messages from the same
      // client are still handled.
      _selectionKey.interestOps( _selectionKey.interestOps() | SelectionKey.OP_READ );
      _selectionKey.selector().wakeup();
    }
  }

  /**
   * Registers the selectable channel.
   * 
   * @param _selector The selector
   * @param _channel The channel to register
   * @param _sOps The operations to register
   */
  private void registerChannel( Selector _selector, SelectableChannel _channel, int _sOps )
      throws Exception
  {
    if( _channel == null )
    {
      return;
    }

    _channel.configureBlocking( false );

    _channel.register( _selector, _sOps );
  }
  
  /**
   * Processes the incoming message, decodes it and interprets it.
   * 
   * @param _message The message
   * @return The local message that must be processed by the application
   */
  protected Message interpretInputMessage( Message _message ) 
      throws NotFoundException, NotValidException, CommunicationException
  {
    InterpreterManager _interpreterManager = communicationManager.getInterpreterPool().
        getInterpreterManager( inputInterpreterManagerName );
    
    _interpreterManager.setCommunication( this );
    
    Message _transformedMessage = null;
    try
    {
      _transformedMessage = _interpreterManager.transform(_message);
    }
    finally
    {
    
      // The manager is returned to the pool whether or not transform succeeds.
      communicationManager.getInterpreterPool().returnInterpreterManager(_interpreterManager);
    }
    
    return _transformedMessage;    
  }
  
  /**
   * Interprets the response message, transforming it into the encoding used to respond.
   * 
   * @param _responseMessage The response message
   * @return The response message, in channel format
   */
  protected Message interpretOutputMessage( Message _responseMessage )
        throws NotFoundException, NotValidException, CommunicationException
  {
    // Get interpreter manager
    InterpreterManager _interpreterManager = communicationManager.getInterpreterPool().
        getInterpreterManager( outputInterpreterManagerName );
    
    _interpreterManager.setCommunication( this );
    
    Message _transformedResponseMessage = null;
    try
    {
      _transformedResponseMessage = _interpreterManager.transform( _responseMessage );
    }
    finally
    {
      communicationManager.getInterpreterPool().returnInterpreterManager(_interpreterManager);
    }
         
    return _transformedResponseMessage;
  }
  
  /**
   * Processes the incoming message.
   * 
   * @param _message The message
   * @throws CommunicationException If there was an error
   */
  protected abstract void processMessage ( Message _message ) throws CommunicationException;
  
  /**
   * Assigns a message id to the incoming message
   * @param _message The incoming message
   * @return The message id, for sending the response
   */
  protected abstract Long setMessageId( Message _message );

  /**
   * Obtains the message id of the incoming message the response is sent for.
   * @param _outputMessage The message
   * @return The message id
   */
  protected abstract Long getMessageId ( Message _outputMessage );

  /**
   * Sends the response to the requester.
   * @param _outputMessage The output message
   */
  public void responseMessage(Message _outputMessage)
  {
    try
    {
      Long _messageId = getMessageId(_outputMessage);
      // The entry is removed first, so each id gets at most one response. An unknown id yields a
      // null channel.
      SocketChannel _socketChannel = (SocketChannel) socketsMap.remove(_messageId);
  
      _outputMessage = interpretOutputMessage(_outputMessage);
      writer.writeMessage( _socketChannel, _outputMessage);
    }
    catch(Exception _exception)
    {
      // Errors are only printed, so callers get no signal that the response was not sent.
      _exception.printStackTrace();
    }
  }
}
