/*
 * Holds the implementing class name and interface name that configure one DAO. The DAO parameter
 * collection keys each parameter by its interface name, so set that name before adding it.
 */
package ar.com.quavivo.common.persistence.config;

import ar.com.quavivo.common.configuration.Parameter;

/** Parámetro para la configuración de un DAO
 * 
 * @see ar.com.quavivo.common.configuration.Parameter
 */
public class DAOParameter extends Parameter {
    
    private String classname = null;
    private String interfacename = null;
    
    public String getClassname() {
        return classname;
    }

    public String getInterfacename() {
        return interfacename;
    }

    public void setClassname(String string) {
        classname = string;
    }

    public void setInterfacename(String string) {
        interfacename = string;
    }

}
