package ar.com.quavivo.common.log;

/**
 * Abstract Factory para el dominio.
 * 
 */
public abstract class LoggerAbstractFactory {

  /**
   * Each call must return a new, uninitialized Logger; Logger.getLogger initializes it.
   */
  public abstract Logger createLog();

}
