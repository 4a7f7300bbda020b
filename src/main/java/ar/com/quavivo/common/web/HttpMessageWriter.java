package ar.com.quavivo.common.web;

import ar.com.quavivo.common.io.MessageWriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class is responsible for maintaining the message writing between the Web and JBSF.
 * 
 */
public class HttpMessageWriter implements MessageWriter
{
  /**
   * Default outputstream.
   */
  OutputStream outputStream = null;
  
  /**
   * Constrcutor of HttpMessageWriter. Sets the output stream.
   * @param outputStream The output stream to set.
   */
  public HttpMessageWriter( OutputStream outputStream )
  {
    // This only holds the stream. Writing and closing are left to whoever uses it.
    this.outputStream = outputStream;
  }
  
  /**
   * Gets the output stream.
   */
  public OutputStream getOutputStream() throws IOException
  {
    return outputStream;
  }
}
