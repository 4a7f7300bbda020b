package ar.com.quavivo.common.mail;

import ar.com.quavivo.common.core.ProcessException;

/**
 * 
 * Level: All Excepciones de Mail.
 *
 * Descripcion: Excepcion Mail.
 * 
 */
public class MailException extends ProcessException {

  /**
   * Constructor de MailException.
   */
  public MailException() {
    // Each constructor delegates unchanged to ProcessException.
    super();
  }

  /**
   * Constructor de MailException.
   *
   * @param message el mensaje.
   */
  public MailException(String message) {
    super(message);
  }

  /**
   * Constructor de MailException.
   *
   * @param throwable la excepcion.
   */
  public MailException(Throwable throwable) {
    super(throwable);
  }

}
