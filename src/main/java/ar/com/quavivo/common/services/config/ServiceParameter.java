/*
 * Holds one service's configuration entry. ServiceLocator reads it to decide how to build the
 * service. If isejb is false, pojoclass names the class to instantiate. If isejb is true, isremote
 * chooses between localjndipath and remotejndipath for the home lookup. businessinterface is the
 * key under which the collection stores the entry, and name forms the child condition path
 * "Services/<name>".
 */
package ar.com.quavivo.common.services.config;

import ar.com.quavivo.common.configuration.Parameter;

public class ServiceParameter extends Parameter {
  private String name=null;
  private String businessinterface=null;
  private String localjndipath=null;
  private String remotejndipath=null;
  private String remotehome=null;
  private String localhome=null;
  private String pojoclass=null;
  /**
   * Defaults to false, so an entry without this flag is built as a POJO.
   */
  private boolean isejb=false;
  /**
   * Consulted only when isejb is true.
   */
  private boolean isremote=false;

  /**
   * Returns the fixed entity name "service" for this parameter type.
   */
  public String getNameEntity() {
    return "service";
  }

  public String getBusinessinterface() {
    return businessinterface;
  }
  public String getRemotehome() {
    return remotehome;
  }

  public void setBusinessinterface(String businessinterface) {
    this.businessinterface = businessinterface;
  }
  public void setRemotehome(String remotehome) {
    this.remotehome = remotehome;
  }
  public String getLocalhome() {
    return localhome;
  }
  public void setLocalhome(String localhome) {
    this.localhome = localhome;
  }
  public boolean isIsremote() {
    return isremote;
  }
  public String getLocaljndipath() {
    return localjndipath;
  }
  public String getRemotejndipath() {
    return remotejndipath;
  }
  public void setIsremote(boolean isremote) {
    this.isremote = isremote;
  }
  public void setLocaljndipath(String localjndipath) {
    this.localjndipath = localjndipath;
  }
  public void setRemotejndipath(String remotejndipath) {
    this.remotejndipath = remotejndipath;
  }
    public boolean isIsejb() {
      return isejb;
    }
    public String getPojoclass() {
      return pojoclass;
    }
    public void setIsejb(boolean isejb) {
      this.isejb = isejb;
    }
    public void setPojoclass(String pojoclass) {
      this.pojoclass = pojoclass;
    }

public String getName() {
    return name;
}
public void setName(String string) {
    name = string;
}
}
