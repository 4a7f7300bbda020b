package ar.com.quavivo.common.web;

import ar.com.quavivo.common.io.Reader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class is responsible for maintaining the message reading between the Web and JBSF.
 * 
 */
public class HttpReader extends Reader
{
  
  /**
   * Reads a message from input stream.
   * @param inputStream The input stream to read.
   * @return   Read message.
   * @exception IOException
   */
  public byte[] readMessage( InputStream inputStream ) throws IOException
  {
    ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
    int read = 0;
    
    // The whole stream is buffered in memory until read returns -1. A read may return fewer than
    // 256 bytes, so only the bytes actually read are copied.
    while ( read != -1 ) {
      byte[] bytes = new byte[ 256 ];
      read = inputStream.read( bytes );
      if ( read != -1 ) {
        byteOutputStream.write( bytes, 0, read );
      }
    }
    
    return byteOutputStream.toByteArray();
  }
  
}
