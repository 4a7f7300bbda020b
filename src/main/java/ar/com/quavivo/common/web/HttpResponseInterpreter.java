package ar.com.quavivo.common.web;

import ar.com.quavivo.common.communication.CommunicationException;
import ar.com.quavivo.common.communication.Interpreter;
import ar.com.quavivo.common.communication.Message;

/**
 * It allows the servlet to receive the message, place it in the context and continue with the processing of 
 * the servlet.
 * 
 */
public class HttpResponseInterpreter extends Interpreter
{
  
  /**
   * Empty implementation
   * @exception CommunicationException
   */
  protected void destroy() throws CommunicationException
  {
  }
  
  /**
   * Empty implementation
   * @exception CommunicationException
   */
  protected void passivate() throws CommunicationException
  {
  }
  
  /**
   * Set the Document of the input Message to output Message.
   * @param inputMessage   Input message
   * @param outputMessage  Output message
   * @exception CommunicationException
   */
  public void transacform( Message inputMessage, Message outputMessage ) throws CommunicationException
  {
    // Only the document is carried over. No other part of the input message is set on the output
    // here.
    outputMessage.setDocument( inputMessage.getDocument() );
  }
}
