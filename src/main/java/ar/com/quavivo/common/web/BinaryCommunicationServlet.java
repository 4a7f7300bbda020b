package ar.com.quavivo.common.web;

import ar.com.quavivo.common.communication.CommunicationException;
import ar.com.quavivo.common.communication.Message;
import ar.com.quavivo.common.communication.Task;
import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.io.MessageReader;
import ar.com.quavivo.common.io.MessageWriter;
import ar.com.quavivo.common.io.Reader;
import ar.com.quavivo.common.io.Writer;
import ar.com.quavivo.common.log.Priority;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * It is the class {@link BinaryCommunicationServlet} responsible maintain the communication through the binary protocol.
 * This class is responsible for converting the messages from the "Request" of the "Web" 
 * to a valid message for the {@link CommunicationManager} and based on the latter for all occasions of the reaction 
 * of the servlet to a request from web.
 * 
 */
public class BinaryCommunicationServlet extends GenericServlet
{
  
  /**
   * Not Implemented
   */
  protected ContainerServer createContainerServer() throws WebException
  {
    // Returns null. init takes the container server from FrameworkBuilder and never calls this
    // method.
    return null;
  }
  
  /**
   * Not Implemented
   */
  public Task createTask() throws CommunicationException
  {
    return null;
  }
  
  /**
   * Action to perform a task 
   * - Get the reader for request
   * - Transform the request as comes from the web to a valid message and calls the method implemented
   *   in interface of the CommunicationManager execute with return.
   * - Get the writer for response and write the answer, as it returns from the interface.
   * 
   * @param request    The servlet request
   * @param response   The servlet response 
   * @exception ServletException
   * @exception IOException
   */
  public void performTask( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
  {
    try {
      
      /*
       * Create the message reader from the request
       */
      MessageReader messageReader = new HttpMessageReader( request.getInputStream() );
      
      /*
       * Create the message writer from the response
       */
      MessageWriter messageWriter = new HttpMessageWriter( response.getOutputStream() );
      
      /*
       * Get the reader from the read, read the message and store this in the message.
       */
      Reader reader = createReader();
      // The reader pulls bytes from the request stream through the HttpMessageReader. readMessage
      // fills the empty Message in place.
      reader.setMessageReader( messageReader );
      Message message = new Message();
      reader.readMessage( message );
      
      /*
       * Transform the message from the Web
       */
      message = communicationManager.transform( this, condition.returnValue( "@key=InterpreterManagerRead;value" ), message );
      
      /*
       * Have the Communication Manager create the response
       */
      message = communicationManager.executeWithReturn( message );
      
      /*
       * We write the message as it comes to the Web
       */
      Writer writer = createWriter();
      writer.setMessageWriter( messageWriter );
      // The outgoing transform uses the InterpreterManagerWrite key, which is separate from the
      // read key used for the request. Its result supplies the bytes written to the response.
      message = communicationManager.transform( this, condition.returnValue( "@key=InterpreterManagerWrite;value" ), message );
      writer.writeMessage( message.getMessageByte() );
      
    } catch ( Exception e ) {
      // Any failure in reading, interpreting, executing or writing is logged at FATAL priority. It
      // is then rethrown wrapped, so the container sees a ServletException.
      communicationManager.getLogger().log( Priority.FATAL, e );
      throw new ServletException( e );
    }
  }
  
}
