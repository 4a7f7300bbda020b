package ar.com.quavivo.common.mail;

import java.util.HashMap;

/**
 * Clase para recuperar las politicas SMTP
 *
 */
public class SMTPClientPolicy {

  /**
   * Always returns null.
   */
  public HashMap createSMTPPolicyHashMap(String policyFileNameString) {
    return null;
  }

}
