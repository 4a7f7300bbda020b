package ar.com.quavivo.common.communication.nio;

import ar.com.quavivo.common.io.ChannelReader;
import ar.com.quavivo.common.log.Priority;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

/**
 * Plain Channel Reader.
 *
 *
 */
public class PlainChannelReader extends ChannelReader
{
  /**
   * Reads an incoming message.
   *
   * @param _readableByteChannel The incoming channel
   * @param _buffer The buffer used for reading
   * 
   * @return The byte array from the message
   * 
   * @throws IOException If there was an error reading from the incoming channel
   */
  public byte[] readMessage( ReadableByteChannel _readableByteChannel, ByteBuffer _buffer )
      throws IOException
  {
    // Reads go on until the header and the declared length have arrived, so the whole message,
    // header included, must fit in the buffer.
    int _iRead = _readableByteChannel.read( _buffer );

    // A return of -1 means the peer closed the stream. The null result tells the caller to close
    // the channel.
    if( _iRead == -1 )
    {
      if( communicationManager.getLogger().isLogging( Priority.DEBUG ) )
      {
        communicationManager.getLogger().log( Priority.DEBUG,
            "Read Byte Count : -1 Strean closed by the client " );
      }

      return null;
    }
    else
    {
      // The channel is non-blocking, so a read that finds nothing waits a little; after about
      // five seconds without bytes the checks below take what has arrived.
      int _iIdle = 0;
      while( _buffer.hasRemaining() && isIncomplete( _buffer ) && _iIdle < 500 )
      {
        _iRead = _readableByteChannel.read( _buffer );
        if( _iRead == -1 )
        {
          _buffer.clear();
          return null;
        }
        if( _iRead == 0 )
        {
          _iIdle++;
          try
          {
            Thread.sleep( 10 );
          }
          catch( InterruptedException _exception )
          {
            break;
          }
        }
      }

      // Flip switches the buffer from filling to draining, so the gets below start at byte 0 of
      // what was read.
      _buffer.flip();
      // The header is 6 bytes. readHeader uses only the first 4; the last 2 are skipped.
      byte[] _aHeaderByte = new byte[ 6 ];
      _buffer.get( _aHeaderByte );

      int _iLength = readHeader( _aHeaderByte );

      // A negative length, or one longer than the bytes after the header, is rejected and the
      // buffer is cleared, so a partial read never yields a short message.
      if( _iLength < 0 || _iLength > _buffer.remaining() )
      {
        _buffer.clear();
        throw new IOException( new StringBuffer().append( "Invalid message length: " ).append( _iLength ).toString() );
      }

      if( communicationManager.getLogger().isLogging( Priority.DEBUG ) )
      {
        communicationManager.getLogger().log( Priority.DEBUG,
            new StringBuffer().append( "Message Length: " ).append( _iLength ).toString( ) );
      }

      byte[] _aiByte = new byte[ _iLength ];
      // Only the declared length is copied, and clear drops any trailing bytes in the same read.
      _buffer.get( _aiByte );
      _buffer.clear();

      if( communicationManager.getLogger().isLogging( Priority.DEBUG ) )
      {
        communicationManager.getLogger().log( Priority.DEBUG,
            new StringBuffer().append( "Receive Message: " ).append( new String( _aiByte ) )
                .toString( ) );
      }

      return _aiByte;
    }
  }

  /**
   * Tells whether the header or the declared message bytes have not all arrived yet.
   */
  private boolean isIncomplete( ByteBuffer _buffer )
  {
    if( _buffer.position() < 6 )
    {
      return true;
    }
    byte[] _aHeaderByte = new byte[ 6 ];
    for( int i = 0; i < 6; i++ )
    {
      _aHeaderByte[ i ] = _buffer.get( i );
    }
    int _iLength = readHeader( _aHeaderByte );
    return _iLength >= 0 && _iLength <= _buffer.capacity() - 6 && _buffer.position() - 6 < _iLength;
  }

  /**
   * Reads the message header for a Plain Channel.
   *
   * @param _aiByte The byte array from the incoming message
   * 
   * @return The message length
   */
  protected int readHeader( byte[] _aiByte )
  {
    // This decodes a little-endian 32-bit length: bytes 2C 01 00 00 give 0x2C + (0x01 << 8) = 300.
    // A top byte of 0x80 or more gives a negative value.
    return ( _aiByte[ 0 ] & 0xFF ) + ( ( _aiByte[ 1 ] & 0xFF ) << 8 ) + ( ( _aiByte[ 2 ] & 0xFF ) << 16 )
        + ( ( _aiByte[ 3 ] & 0xFF ) << 24 );
  }
}
