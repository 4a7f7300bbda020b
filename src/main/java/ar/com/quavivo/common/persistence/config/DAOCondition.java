package ar.com.quavivo.common.persistence.config;

import ar.com.quavivo.common.configuration.Condition;

/** Condición de un parámetro para la configuración de un DAO
 * 
 * @see ar.com.quavivo.common.configuration.Condition
 */
public class DAOCondition extends Condition {
    
    /**
     * Key used by DAOParameterCollectionHashMap.getParameter to look up the parameter; it must
     * match the interfacename of a stored DAOParameter.
     */
    private String interfacename = null;
    
    public String getInterfacename() {
        return interfacename;
    }

    public void setInterfacename(String string) {
        interfacename = string;
    }

}
