/*
 * Plain holder for the sender, space-separated recipients, subject and body of one message.
 * MailManager treats each null field as a request to use the value from the chosen SMTP policy,
 * and appends this body after any policy body.
 */
package ar.com.quavivo.common.mail;

public class Mail {

  protected String subjectString = null;
  protected String bodyString = null;
  protected String fromString = null;
  protected String recipientsString = null;

  public Mail() {

  }

  public String getBodyString() {
    return bodyString;
  }

  public String getSubjectString() {
    return subjectString;
  }

  public void setBodyString(String bodyString) {
    this.bodyString = bodyString;
  }

  public void setSubjectString(String subjectString) {
    this.subjectString = subjectString;
  }

  public String getFromString() {
    return fromString;
  }

  public String getRecipientsString() {
    return recipientsString;
  }

  public void setFromString(String string) {
    fromString = string;
  }

  public void setRecipientsString(String string) {
    recipientsString = string;
  }

}
