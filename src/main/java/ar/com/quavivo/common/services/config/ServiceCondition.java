/*
 * A Condition that carries a business interface name, which ServiceParameterCollectionHashMap uses
 * as its lookup key.
 */
package ar.com.quavivo.common.services.config;

import ar.com.quavivo.common.configuration.Condition;

public class ServiceCondition extends Condition {
  private String businessinterface=null;

  public String getBusinessinterface() {
    return businessinterface;
  }
  public void setBusinessinterface(String businessinterface) {
    this.businessinterface = businessinterface;
  }
}
