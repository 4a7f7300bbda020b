package ar.com.quavivo.common.web;

import ar.com.quavivo.common.communication.Task;
import ar.com.quavivo.common.context.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is responsible for creating the task for manage the communication between generic servlet and the atomic servlet.
 *
 */
public class HttpTask extends Task
{
  
  /**
   * It does not make sense on Ajax.
   * @return   <code>null</code> always.
   */
  public OutputStream getOutputStream() throws IOException
  {
    // Returns null. The response is rendered by the forward in CommunicationServlet, not through
    // this stream.
    return null;
  }
  
  /**
   * Performs a task for the http message. 
   * - Reads the condition of HTTP to know from where proceed the sub message. 
   * - Execute the communication of the interpreter manager.
   * - Add the attribute for the context.
   * @param httpMessage   The message HTTP
   * @param request   The serlvet request
   * @param response   The serlvet response
   * @exception ServletException
   * @exception IOException
   */
  public void performTask( HttpMessage httpMessage, HttpServletRequest request, HttpServletResponse response )
      throws ServletException, IOException
  {
    try {
      // The key is INTERPRETERMANAGERREADER, which is distinct from the keys
      // BinaryCommunicationServlet reads. It must match its own condition entry.
      String string = condition.returnValue( "@key=INTERPRETERMANAGERREADER;value" );
      /* Add the values for the Context */
      Context context = new HttpContext();
      
      // execute fills the context. Nothing is written to the response here, because the caller
      // forwards afterwards.
      communication.getCommunicationManager().execute( this, string, httpMessage, context );
      /* Add the Context to the HTTPRequest */
      Iterator iterator = context.getMap().entrySet().iterator();
      while ( iterator.hasNext() ) {
        Map.Entry entry = ( Map.Entry ) iterator.next();
        // Each context entry replaces any request attribute of the same name. A non-String key
        // fails the cast, and the whole call then becomes a ServletException.
        request.setAttribute( ( String ) entry.getKey(), entry.getValue() );
      }
    } catch ( Exception exception ) {
      throw new ServletException( exception );
    }
  }
  
  /**
   * Not implemented
   */
  public void readMessage( byte messageByte[] ) {}
  
  /**
   * It does not make sense on Ajax.
   * @param inputStream   An incoming stream
   */
  public void setInputStream( InputStream inputStream ) throws IOException {}
  
}
