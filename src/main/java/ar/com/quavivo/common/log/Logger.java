package ar.com.quavivo.common.log;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.core.FrameworkBuilder;

/**
 * Extienda esta clase para obtener un manejador de logueo.
 * Ej:
 *    Logger _logger = Logger.getLogger(this.getClass());
 *    _logger.log(Priority.DEBUG, "Prueba Basica Debug");
 *
 * Agregue la clausula Logging=true/false en la condicion de logging.
 */

public abstract class Logger {

  /**
   * La Condition de Configuracion utilizada para inicializar el Logger.
   */
  protected Condition condition = null;

  /**
   * Obtiene la Condition de Configuracion utilizada para inicializar el Logger.
   * @return a Condition.
   */
  public Condition getCondition() {
    return condition;
  }

  /**
   * Binds the logger to a named target; getLogger calls this right after the factory creates the
   * instance.
   */
  protected abstract void initilize(String implementationKey);

  public abstract void log(int aPriority, Exception exception);

  public abstract void log(int aPriority, String messageString);

  public abstract void log(int aPriority, String messageString, Exception exception);

  /**
   * Se encarga de verificar si el sistema esta autorizado para realizar logging
   * con la priority dada.
   *
   * @param aPriority the priority.
   * @return true si el sistema puede loguear la priority especificada.
   */
  public abstract boolean isLogging(int aPriority);

  /**
   * Reads the logger settings from the Condition, so setCondition must be called first.
   */
  public abstract void initilize();

  public void setCondition(Condition newCondition) {
    condition = newCondition;
  }

  /**
   * Retorna un Logger creado por el abstract factory configurado.
   *
   * @param implementationKey la clave de implementacion.
   * @return una implementacion de Logger.
   * @throws ConfigurationException
   */
  public static Logger getLogger(String implementationKey) throws ConfigurationException {
    // Any failure, including one from the factory or initilize, is printed and rethrown as
    // ConfigurationException carrying only its message.
    try {
      LoggerAbstractFactory loggerAbstractFactory = FrameworkBuilder.getLoggerAbstractFactory();
      // With no factory configured, Log4j is the default implementation.
      if(loggerAbstractFactory == null) {
        loggerAbstractFactory = new LoggerLog4jAbstractFactory();
      }
      Logger logger = loggerAbstractFactory.createLog();
      logger.initilize(implementationKey);
      return logger;
    } catch (Exception exception) {
      exception.printStackTrace();
      throw new ConfigurationException(exception.getMessage());
    }
  }

  public static Logger getLogger(Class clazz) throws ConfigurationException {
    // The class name becomes the implementation key, e.g. one Logger per calling class.
    return getLogger(clazz.getName());
  }

  /**
   * Logs a throwable with its stack trace and the information inside it.
   *
   * @param aPriority the priority of the message being logged.
   * @param throwable the object being logged.
   */
  public abstract void log(int aPriority, Throwable throwable);

}
