package ar.com.quavivo.common.web;

import ar.com.quavivo.common.communication.CommunicationException;
import ar.com.quavivo.common.communication.Interpreter;
import ar.com.quavivo.common.communication.Message;

import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  This class is responsible for transforming the messages between the web request and JBSF.
 * 
 */
public class HttpRequestInterpreter extends Interpreter
{
  /**
   * The document builder.
   */
  protected DocumentBuilder documentBuilder = null;
  
  /**
   * The document builder factory. 
   */
  protected DocumentBuilderFactory documentBuilderFactory = null;
  
  /**
   * Empty implementation
   * @exception CommunicationException
   */
  protected void destroy() throws CommunicationException
  {
  }
  
  /**
   * Initialize the document builder factory and the document builder.
   * @exception CommunicationException
   */
  public void initialize() throws CommunicationException
  {
    // transacform depends on this method having run, because documentBuilder stays null until
    // then.
    super.initialize();
    try {
      documentBuilderFactory = DocumentBuilderFactory.newInstance();
      documentBuilder = documentBuilderFactory.newDocumentBuilder();
    } catch ( Exception exception ) {
      throw new CommunicationException( exception.getMessage() );
    }
  }
  
  /**
   * Empty implementation
   * @exception CommunicationException
   */
  protected void passivate() throws CommunicationException
  {
  }
  
  /**
   * Transforms the parameters of the HTTP input message into an XML document in the output message.
   * @param inputMessage   An input message
   * @param outputMessage   An output message
   * @exception CommunicationException
   */
  public void transacform( Message inputMessage, Message outputMessage ) throws CommunicationException
  {
    
    // Only HttpMessage input is accepted. Any other Message type throws ClassCastException here.
    HttpMessage httpMessage = ( HttpMessage ) inputMessage;
    
    /* Create a Document DOM */
    Document domDocument = documentBuilder.newDocument();
    
    /* Create the header from config? */
    Element headerElement = domDocument.createElement( "header" );
    
    // The "process" parameter names the header target and becomes the output process name. It is
    // null if the request set none.
    String nameString = httpMessage.getParameter( "process" );
    String versionString = null; /* Now The interpreter is not responsive */
    
    /* Create the header */
    headerElement.setAttribute( "from", getInterpreterManager().getCommunication().getName() );
    headerElement.setAttribute( "to", nameString );
    headerElement.setAttribute( "version", versionString );
    headerElement.setAttribute( "sentAt", "" );
    headerElement.setAttribute( "expireAt", "" );
    headerElement.setAttribute( "uniqueId", "" );
    
    Element rootMessagesElement = domDocument.createElement( "messages" );
    rootMessagesElement.appendChild( headerElement );
    
    /* Create the body */
    Element bodyElement = domDocument.createElement( "body" );
    
    /* Create the message */
    Element messageElement = domDocument.createElement( "message" );
    // Each single-valued parameter becomes its own field element, with the parameter name as the
    // attribute name. For example, a=1 gives <field a="1"/>. The "process" parameter is included
    // as well. Field order follows HashMap iteration, which is not defined.
    Iterator iterator = httpMessage.getFieldsName().iterator();
    String name = null;
    while ( iterator.hasNext() ) {
      
      name = ( String ) iterator.next();
      String value = httpMessage.getParameter( name );
      
      Element fieldElement = domDocument.createElement( "field" );
      try {
        fieldElement.setAttribute( name, value );
      } catch ( DOMException exception ) {
        /* Skip parameters whose name is not a valid XML name */
        continue;
      }
      /* Append the field */
      messageElement.appendChild( fieldElement );
    }
    
    /* MultiValues */
    iterator = httpMessage.getMultiValueFieldNames().iterator();
    name = null;
    while ( iterator.hasNext() ) {
      name = ( String ) iterator.next();
      String[] values = httpMessage.getMultiValueField( name );
      // Each value of a multi-valued parameter gets its own field element. For example, c=1&c=2
      // gives two field elements with attribute c.
      for ( int i = 0; i < values.length; i++ ) {
        Element fieldElement = domDocument.createElement( "field" );
        try {
          fieldElement.setAttribute( name, values[i] );
        } catch ( DOMException exception ) {
          /* Skip parameters whose name is not a valid XML name */
          continue;
        }
        /* Add the field */
        messageElement.appendChild( fieldElement );
      }
    }
    
    /* Complete de message */
    bodyElement.appendChild( messageElement );
    rootMessagesElement.appendChild( bodyElement );
    
    /* Complete the Document DOM */
    domDocument.appendChild( rootMessagesElement );
    
    /* Add Document to outputMessage */
    outputMessage.setDocument( domDocument );
    
    outputMessage.setProcessName( nameString );
  }
  
}
