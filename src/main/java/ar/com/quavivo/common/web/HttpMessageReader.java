package ar.com.quavivo.common.web;

import ar.com.quavivo.common.io.MessageReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class is responsible for maintaining the messages reading between the Web and JBSF.
 * 
 */
public class HttpMessageReader implements MessageReader
{
  /**
   * Default input streamn.
   */
  InputStream inputStream = null;
  
  /**
   * Constructor of HttpMessageReader. Sets the input stream.
   * @param inputStream The input stream to set.
   */
  public HttpMessageReader( InputStream inputStream )
  {
    // This only holds the stream. Reading and closing are left to whoever uses it.
    this.inputStream = inputStream;
  }
  
  /**
   * Gets the input stream.
   */
  public InputStream getInputStream() throws IOException
  {
    return inputStream;
  }
}
