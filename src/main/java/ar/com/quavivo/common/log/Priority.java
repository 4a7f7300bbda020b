package ar.com.quavivo.common.log;

/**
 * Interfaz para prioridades comunes utilizadas para.
 *
 */
public interface Priority {

  /**
   * Values match Log4j's DEBUG to FATAL levels, so LoggerLog4j can map them directly with
   * toPriority.
   */
  int DEBUG   = 1000 * 10;
  int INFO    = 1000 * 20;
  int WARNING = 1000 * 30;
  int ERROR   = 1000 * 40;
  int FATAL   = 1000 * 50;

}
