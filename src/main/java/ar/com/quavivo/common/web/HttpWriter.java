package ar.com.quavivo.common.web;

import ar.com.quavivo.common.io.Writer;

import java.io.IOException;

/**
 * This class is responsible for write the messages between the  Web and JBSF.
 * 
 */
public class HttpWriter extends Writer
{
  
  /**
   * Writes the message in as a HttpMessageWriter byte array.
   * @param messageByte  The message to write
   * @exception IOException
   */
  public void writeMessage( byte[] messageByte ) throws IOException
  {
    /* We use the streams from Web to write the message */
    messageWriter.getOutputStream().write( messageByte );
  }
}
