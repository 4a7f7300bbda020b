package ar.com.quavivo.common.web;

import ar.com.quavivo.common.communication.Communication;
import ar.com.quavivo.common.communication.CommunicationException;
import ar.com.quavivo.common.communication.CommunicationManager;
import ar.com.quavivo.common.communication.Task;
import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configurable;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationAbstractFactory;
import ar.com.quavivo.common.configuration.DigesterConfigurationAbstractFactory;
import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.io.Reader;
import ar.com.quavivo.common.io.Writer;
import ar.com.quavivo.common.log.LoggerLog4jAbstractFactory;
import ar.com.quavivo.common.log.Priority;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is responsible for maintaining the communication between the Web and JBSF. Initializes the whole
 * infrastructure.
 * 
 */
public abstract class GenericServlet extends HttpServlet implements Configurable, Communication
{
  
  /**
   * The container server
   */
  protected ContainerServer containerServer = null;
  /**
   * The configuration file
   */
  protected File configurationFile = null;
  
  /**
   * The configuration instance
   */
  protected Configuration configuration = null;
  
  /**
   * The path of the configuration file
   */
  protected String pathString = null;
  
  /**
   * The configuration ConfigurationArbstractFactory
   */
  protected ConfigurationAbstractFactory configurationAbstractFactory = null;
  
  /**
   * The name 
   */
  protected String nameString = null;
  
  /**
   * The condition for the communications
   */
  protected Condition condition = null;
  
  /**
   * The communication manager instance
   */
  protected CommunicationManager communicationManager = null;
  
  /**
   * Default constructor
   */
  public GenericServlet()
  {
  }
  
  /**
   * Creates a configuration for the servlet.  
   * @param  className      The configuration class name 
   * @return   New creates configuration
   * @exception WebException
   */
  protected Configuration createConfiguration( String className ) throws WebException
  {
    try {
      // The class must implement Configuration and have an accessible no-argument constructor. Any
      // failure, including a ClassCastException, becomes a WebException that carries only the
      // message.
      return ( Configuration ) Class.forName( className ).newInstance();
    } catch ( Exception exception ) {
      throw new WebException( exception.getMessage() );
    }
  }
  
  /**
   * Create a container server and processes failures.
   * @return   The containerServer 
   * @exception WebException
   */
  protected abstract ContainerServer createContainerServer() throws WebException;
  
  /**
   * Creates a reader.
   * @return   A reader
   */
  public Reader createReader()
  {
    // The communication manager and condition are assigned in init, so the reader is only usable
    // after init has run.
    return Reader.createReader( communicationManager, condition );
  }
  
  /**
   * Creates a task.
   * @return   The Task 
   * @exception CommunicationException
   */
  public abstract Task createTask() throws CommunicationException;
  
  /**
   * Creates a writer.
   * @return A writer
   */
  public Writer createWriter()
  {
    // The same precondition as createReader applies: init must have set the communication manager
    // and condition.
    return Writer.createWriter( communicationManager, condition );
  }
  
  /**
   * Calls performTask(request, response)
   * @param request    The servlet request
   * @param response   The servlet response 
   * @exception ServletException
   * @exception IOException
   */
  public void doGet( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
  {
    // GET and POST are handled identically by performTask.
    performTask( request, response );
  }
  
  /**
   * Calls performTask(request, response)
   * @param request    The servlet request
   * @param response   The servlet response 
   * @exception ServletException
   * @exception IOException
   */
  public void doPost( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
  {
    performTask( request, response );
  }
  
  /**
   * Gets the communicationManager attribute of the GenericServlet object.
   * @return   The communicationManager 
   */
  public CommunicationManager getCommunicationManager()
  {
    return communicationManager;
  }
  
  /**
   * Gets the configuration attribute of the GenericServlet object.
   * @return   The configuration 
   */
  public Configuration getConfiguration()
  {
    return configuration;
  }
  
  /**
   * Gets the file attribute of the GenericServlet object.
   * @return   The file
   */
  public File getFile()
  {
    return configurationFile;
  }
  
  /**
   * Gets the name attribute of the GenericServlet object.
   * @return   The name
   */
  public String getName()
  {
    return nameString;
  }
  
  /**
   * Initialize the jbsf framework.
   * @param servletConfig
   * @exception ServletException
   */
  public void init( ServletConfig servletConfig ) throws ServletException
  {
    // super.init must run first so that getServletName, used below as the fallback name, can reach
    // the servlet config.
    super.init( servletConfig );
    String fileString = servletConfig.getInitParameter( "file.configuration" );
    String classString = servletConfig.getInitParameter( "class.configuration" );
    pathString = servletConfig.getInitParameter( "path.configuration" );
    nameString = servletConfig.getInitParameter( "name.configuration" );
    // The file, class and path init parameters are mandatory. Without any of them the servlet
    // fails to start.
    if ( fileString == null || classString == null || pathString == null ) {
      throw new ServletException( "Parameter Exception" );
    }
    if ( nameString == null ) {
      // The name falls back to the servlet name. It keys both the condition and the registration
      // below.
      nameString = getServletName();
    }
    /* building the framework */
    if ( FrameworkBuilder.getPath() == null ) {
      FrameworkBuilder.setPathString( pathString );
      FrameworkBuilder.setConfigurationAbstractFactory( new DigesterConfigurationAbstractFactory() );
      FrameworkBuilder.setLoggerAbstractFactory( new LoggerLog4jAbstractFactory() );
    }
    /* Gets the instance from framework */
    FrameworkBuilder frameworkBuilder = null;
    try {
      // A ProcessException is rethrown as a ServletException carrying only its message, so the
      // servlet does not start.
      frameworkBuilder = FrameworkBuilder.getInstance();
    } catch ( ProcessException processException ) {
      throw new ServletException( "Error starting RS-Framework: " + processException.getMessage() );
    }
    communicationManager = frameworkBuilder.getCommunicationManager();
    containerServer = frameworkBuilder.getContainerServer();
    configuration = communicationManager.getConfiguration();
    // The condition is built under the current name. Calling setName afterwards does not rebuild
    // it.
    condition = configuration.createCondition( communicationManager.getCommunicationCondition(), getName() );
    // Registration happens only after the condition exists, so a registered servlet always has its
    // condition.
    communicationManager.addCommunication( getName(), this );
    communicationManager.getLogger().log( Priority.FATAL, "Start Communication: " + getName() );
  }
  
  /**
   * Empty implementation
   */
  public void initialize() throws CommunicationException
  {
  }
  
  /**
   * To perform the task. Simplifies application of the server logic.
   * This method will be overridden by the specific implementation servlet.
   * @param httpServletRequest    The servlet request
   * @param httpServletResponse   The servlet response
   * @exception javax.servlet.ServletException
   * @exception IOException
   */
  public abstract void performTask( HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse )
      throws ServletException, IOException;
  
  /**
   * Sets the communicationManager attribute of the GenericServlet object.
   * @param communicationManager  The new Communication Manager
   */
  public void setCommunicationManager( CommunicationManager communicationManager )
  {
    this.communicationManager = communicationManager;
  }
  
  /**
   * Sets the configuration attribute of the GenericServlet object.
   * @param  newConfiguration    The new configuration value
   */
  public void setConfiguration( Configuration newConfiguration )
  {
    configuration = newConfiguration;
  }
  
  /**
   * Sets the name attribute of the GenericServlet object.
   * @param  name               The new name value
   */
  public void setName( String name )
  {
    nameString = name;
  }
  
}
