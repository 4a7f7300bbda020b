package ar.com.quavivo.common.log;

/**
 * Implementacion de Abstract Factory para las clases Log4j.
 * 
 */
public class LoggerLog4jAbstractFactory extends LoggerAbstractFactory {

  /**
   * Returns a new LoggerLog4j with no Condition set.
   */
  public Logger createLog() {
    return new LoggerLog4j();
  }
  
}
