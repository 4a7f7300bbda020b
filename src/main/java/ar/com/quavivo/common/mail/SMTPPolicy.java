package ar.com.quavivo.common.mail;

/**
 * Level: ALL
 *
 * Implementa una politica SMTP.
 */
public class SMTPPolicy {

  /**
   * Variable que especifica el nombre o IP del host que enviara el mensaje.
   */
  public String hostNameString;

  /**
   * Variable que indica el From del mail.
   */
  public String fromString;

  /**
   * Un String que define uno o mas destinatarios.
   */
  public String recipientString;

  /**
   * Titulo del correo.
   */
  public String subjectString;

  /**
   * Cuerpo del correo.
   */
  public String bodyString;

  /**
   * Cabecera del correo.
   */
  public String headerString;

  /**
   * Archivo adjunto.
   */
  public String attachedFileString;

  /**
   * Obtiene un archivo adjunto el correo.
   *
   * @return el nombre del archivo.
   */
  public String getAttachedFileString() {
    return attachedFileString;
  }

  /**
   * Obtiene el cuerpo del correo.
   *
   * @return el cuerpo del correo.
   */
  public String getBodyString() {
    return bodyString;
  }

  /**
   * Obtiene el nombre del emisor.
   *
   * @return el nombre del emisor.
   */
  public String getFromString() {
    return fromString;
  }

  /**
   * Obtiene la cabecera del correo.
   *
   * @return la cabecera.
   */
  public String getHeaderString() {
    return headerString;
  }

  /**
   * Obtiene el nombre del host del transmisor.
   *
   * @return el nombre del host.
   */
  public String getHostNameString() {
    return hostNameString;
  }

  /**
   * Obtiene el sujeto del correo.
   *
   * @return el sujeto del correo.
   */
  public String getSubjectString() {
    return subjectString;
  }

  /**
   * Asigna un archivo adjunto.
   *
   * @param attachedFileString el nombre del archivo
   */
  public void setAttachedFileString(String attachedFileString) {
    this.attachedFileString = attachedFileString;
  }

  /**
   * Asigna el cuerpo del mensaje.
   *
   * @param bodyString el cuerpo del mensaje.
   */
  public void setBodyString(String bodyString) {
    this.bodyString = bodyString;
  }

  /**
   * Asigna el emisor del mensaje.
   *
   * @param fromString el emisor del mensaje.
   */
  public void setFromString(String fromString) {
    this.fromString = fromString;
  }

  /**
   * Asigna la cebecera del mensaje.
   *
   * @param headerString la cabecera del mensaje.
   */
  public void setHeaderString(String headerString) {
    this.headerString = headerString;
  }

  /**
   * Asigna el nombre del host al que se conecta para enviar el correo.
   *
   * @param hostNameString el nombre del host.
   */
  public void setHostNameString(String hostNameString) {
    this.hostNameString = hostNameString;
  }

  /**
   * Asigna el sujeto del mensaje.
   *
   * @param subjectString el sujeto del mensaje.
   */
  public void setSubjectString(String subjectString) {
    this.subjectString = subjectString;
  }

  /**
   * Named recipientString, singular, unlike the other mail classes.
   */
  public String getRecipientString() {
    return this.recipientString;
  }

  public void setRecipientString(String _recipientString) {
    this.recipientString = _recipientString;
  }

}
