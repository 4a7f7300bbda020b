package ar.com.quavivo.common.web;

import ar.com.quavivo.common.communication.CommunicationException;
import ar.com.quavivo.common.communication.Task;
import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.DefaultContainerServer;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is responsible for manage the communication between the Web and JBSF for the Ajax solution.
 * For this fact this class go to respond asynchronous requests which are answered in an XML format.
 * 
 */
public class CommunicationServlet extends GenericServlet
{
  
  /**
   * Create a container server.
   * 
   * @return   The containerServer 
   * @exception WebException
   */
  protected ContainerServer createContainerServer() throws WebException
  {
    // Unlike BinaryCommunicationServlet, this servlet supplies a DefaultContainerServer.
    return new DefaultContainerServer();
  }
  
  /**
   * Not implemented.
   * 
   * @return   <code>null</code> always
   * @exception CommunicationException
   */
  public Task createTask() throws CommunicationException
  {
    return null;
  }
  
  /**
   * Action to perform a task. 
   * - Crate a instance of the HttpTask and set the configuration condition and the communication.
   * - Get the action for the servlet that came from the action and create a condition. 
   * - Get the forward process for the servlet of the collection of the servlet AJAX. 
   * - Add the http message, the process and with this the interpetation of the http task.
   * - Call the servlet and forward the request and response.
   *
   * @param request    The servlet request
   * @param response   The servlet response 
   * @exception ServletException
   * @exception IOException
   */
  public void performTask( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
  {
    try {
      
      /* Create the http step for the task */
      HttpMessage httpMessage = new HttpMessage();
      setParameterToMessage( httpMessage, request );
      
      // The task shares this servlet's condition and reaches the communication manager through
      // this servlet.
      HttpTask httpTask = new HttpTask();
      httpTask.setCondition( condition );
      httpTask.setCommunication( this );
      
      // The "action" request parameter selects the entry in the Actions collection. If the
      // parameter is missing, string concatenation makes the lookup key "@name=null".
      String actionString = request.getParameter( "action" );
      
      /* Get the process */
      Condition actionCondition = configuration.createCondition();
      // Actions live in a sub-collection named after this servlet's collection. For example, "Web"
      // becomes "Web/Actions".
      actionCondition.setParameterCollectionName( condition.getParameterCollectionName() + "/Actions" );
      String forwardString = actionCondition.returnValue( "@name=" + actionString + ";forward" );
      String processString = actionCondition.returnValue( "@name=" + actionString + ";process" );
      // This is set after the request parameters were copied, so it overrides any request
      // parameter also named "process".
      httpMessage.setParameter( "process", processString );
      
      // The task copies its context into request attributes before the forward below, so the view
      // can read them.
      httpTask.performTask( httpMessage, request, response );
      
      /* View */
      getServletContext().getRequestDispatcher( forwardString ).forward( request, response );
    } catch ( Exception exception ) {
      exception.printStackTrace();
      throw new ServletException( exception );
    }
  }
  
  /**
   * @param httpMessage  The http message 
   * @param request      The servlet request 
   */
  protected void setParameterToMessage( HttpMessage httpMessage, HttpServletRequest request )
  {
    /* Parameters to the context */
    Enumeration names = request.getParameterNames();
    String name = null;
    while ( names.hasMoreElements() ) {
      name = ( String ) names.nextElement();
      // A name with several values goes only into the multi-value map, and a single value goes
      // only into the plain parameter map. Each name therefore appears in exactly one of them.
      if ( request.getParameterValues( name ).length > 1 ) {
        httpMessage.setMultiValueField( name, request.getParameterValues( name ) );
      } else {
        httpMessage.setParameter( name, request.getParameter( name ) );
      }
    }
  }
}
