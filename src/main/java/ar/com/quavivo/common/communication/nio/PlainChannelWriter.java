package ar.com.quavivo.common.communication.nio;

import ar.com.quavivo.common.io.ChannelWriter;
import ar.com.quavivo.common.log.Priority;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

/**
 * Plain Channel Writer.
 *
 *
 */
public class PlainChannelWriter extends ChannelWriter
{
  /**
   * Writes the byte array to the output channel.
   *
   * @param _writableByteChannel The output channel
   * @param _aiByte The message in bytes
   * 
   * @throws IOException If there was an error writing on the output channel
   */
  public void writeMessage( WritableByteChannel _writableByteChannel, byte[] _aiByte )
      throws IOException
  {
    if( communicationManager.getLogger().isLogging( Priority.DEBUG ) )
    {
      communicationManager.getLogger().log( Priority.DEBUG,
          new StringBuffer().append( "Response Message: " ).append( new String( _aiByte ) ).toString( ) );
    }

    int _iLength = _aiByte.length;
    // The array holds the 6-byte header only; the body goes in a separate write.
    byte[] _headByte = new byte[ 6 ];
    createHeader( _headByte, _iLength );

    try
    {
      // If reading the IncludeETXINLength flag throws, the exception is ignored and the length is
      // left as it is.
      if( !condition.returnBoolean( "@key=IncludeETXINLength;value", false ) )
      {
        _iLength--;
      }
    }
    catch( Exception _exception )
    {
    }

    // Two writes are made, header then body. Each write on a non-blocking channel may send fewer
    // bytes than given, so it is repeated until the buffer is drained.
    ByteBuffer _byteBuffer = ByteBuffer.wrap( _headByte );
    while( _byteBuffer.hasRemaining( ) )
    {
      _writableByteChannel.write( _byteBuffer );
    }
    _byteBuffer = ByteBuffer.wrap( _aiByte );
    while( _byteBuffer.hasRemaining( ) )
    {
      _writableByteChannel.write( _byteBuffer );
    }
  }

  /**
   * Creates the byte array for the header for a plain channel.
   *
   * @param _aiTransaction The buffer in which to write the header
   * @param _iLength The message length
   */
  protected void createHeader( byte[] _aiTransaction, int _iLength )
  {
    // The length is written little-endian in bytes 0 to 3 to match PlainChannelReader.readHeader:
    // 300 gives 2C 01 00 00.
    _aiTransaction[ 0 ] = (byte) ( _iLength & 0xFF );
    _aiTransaction[ 1 ] = (byte) ( ( _iLength >> 8 ) & 0xFF );
    _aiTransaction[ 2 ] = (byte) ( ( _iLength >> 16 ) & 0xFF );
    _aiTransaction[ 3 ] = (byte) ( ( _iLength >> 24 ) & 0xFF );
    // The last two header bytes are always zero.
    _aiTransaction[ 4 ] = 0x00;
    _aiTransaction[ 5 ] = 0x00;

    return;
  }
}
