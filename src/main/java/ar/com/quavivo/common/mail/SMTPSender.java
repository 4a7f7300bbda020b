/*
 * Builds and sends one plain-text message with JavaMail from fields set beforehand: the SMTP host,
 * sender, recipients, subject and body. sendMail writes the host into the system properties, gets
 * the default Session, fills a MimeMessage and sends it through Transport. Any failure is wrapped
 * in a MailException. Recipients are given as one space-separated string, which toInternetAddress
 * splits into addresses.
 */
package ar.com.quavivo.common.mail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SMTPSender {

  protected String hostNameString;

  protected String fromString;

  protected String recipientsString;

  protected String subjectString;

  protected String bodyString;

  protected String headerString;

  protected String attachedFileString;

  protected boolean debug = false;

  public void sendMail() throws MailException {
    try {
      Properties _properties = System.getProperties();
      // The host is written into the JVM-wide system properties, so it stays set for any other
      // code that reads them after the send.
      _properties.put("mail.smtp.host", hostNameString);
      Session _session = Session.getDefaultInstance(_properties, null);
      // getDefaultInstance hands the same default Session to later callers, so this debug setting
      // applies to that shared session.
      _session.setDebug(this.debug);
      Message _message = new MimeMessage(_session);
      _message.setSubject(subjectString);
      _message.setFrom(new InternetAddress(fromString));
      // Every recipient goes into the TO field.
      _message.setRecipients(Message.RecipientType.TO,
          this.toInternetAddress(recipientsString));
      _message.setSentDate(new Date());
      _message.setText(bodyString);
      Transport.send(_message);
    } catch (Exception _exception) {
      throw new MailException(_exception);
    }
  }

  public void finalize() throws Throwable {

  }

  public void setAttachedFileString(String attachedFileString) {
    this.attachedFileString = attachedFileString;
  }

  public void setBodyString(String bodyString) {
    this.bodyString = bodyString;
  }

  public void setFromString(String fromString) {
    this.fromString = fromString;
  }

  public void setHeaderString(String headerString) {
    this.headerString = headerString;
  }

  public void setSubjectString(String subjectString) {
    this.subjectString = subjectString;
  }

  /**
   * @param hostNameString The hostNameString to set.
   */
  public void setHostNameString(String hostNameString) {
    this.hostNameString = hostNameString;
  }

  /**
   * @param recipientsString The recipientsString to set.
   */
  public void setRecipientsString(String recipientsString) {
    this.recipientsString = recipientsString;
  }

  /**
   * Convierte una lista de direcciones separadas por espacios en un arreglo
   * de InternetAddress.
   */
  protected InternetAddress[] toInternetAddress(String _recipientString) {
    List _internetAddressList = new ArrayList();
    try {
      // Walks the string one address at a time: trim it, cut at the next space, and keep the rest.
      // For "A  B" the first pass adds A and leaves "  B"; the second pass trims that to "B",
      // finds no space and adds B. An empty string yields an empty array.
      while (_recipientString.length() > 0) {
        _recipientString = _recipientString.trim();
        int _recipientEnd = _recipientString.indexOf(' ');
        if (_recipientEnd == -1) {
          _internetAddressList.add(new InternetAddress(_recipientString));
          break;
        } else {
          _internetAddressList.add(new InternetAddress(_recipientString
              .substring(0, _recipientEnd)));
          _recipientString = _recipientString.substring(_recipientEnd);
        }
      }
    } catch (AddressException addressException) {
      // se descartan las direcciones restantes
    }
    // Copies the list into the typed array that setRecipients expects; any addresses parsed before
    // an invalid one are still returned.
    InternetAddress _internetAddressArray[] = new InternetAddress[_internetAddressList
        .size()];
    for (int _indx = 0; _indx < _internetAddressArray.length; _indx++) {
      _internetAddressArray[_indx] = (InternetAddress) _internetAddressList
          .get(_indx);
    }
    return _internetAddressArray;
  }

  public boolean isDebug() {
    return debug;
  }

  public void setDebug(boolean b) {
    debug = b;
  }

  public String getBodyString() {
    return bodyString;
  }

  public String getFromString() {
    return fromString;
  }

  public String getHostNameString() {
    return hostNameString;
  }

  public String getRecipientsString() {
    return recipientsString;
  }

  public String getSubjectString() {
    return subjectString;
  }

}
