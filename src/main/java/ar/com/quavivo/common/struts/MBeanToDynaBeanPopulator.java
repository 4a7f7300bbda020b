/*
 * Framework process that copies the attribute values of one JMX MBean into a DynaBean. The request
 * supplies the MBean's name under ObjectName and the target bean under DynaBean. startProcess asks
 * the MBean server for the MBean's attribute list and, for each attribute the bean also declares,
 * reads the value and sets it on the bean. The server is taken from FrameworkBuilder on first use
 * and then kept.
 */
package ar.com.quavivo.common.struts;

import ar.com.quavivo.common.configuration.ConfigurationAbstractFactory;
import ar.com.quavivo.common.configuration.DefaultConfigurationAbstractFactory;
import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.LoggerAbstractFactory;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.security.LicenseAbstractFactory;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.commons.beanutils.DynaBean;


public class MBeanToDynaBeanPopulator extends ar.com.quavivo.common.core.Process {
    
    private MBeanServer mBeanServer;

    public MBeanToDynaBeanPopulator() {
        
    }

    public void activate () throws ProcessException {
    }

    /**
     * This process uses the default configuration factory, and it returns null for the license and
     * logger factories.
     */
    public ConfigurationAbstractFactory getConfigurationAbstractFactory() {
        return (new DefaultConfigurationAbstractFactory());
    }

    public LicenseAbstractFactory getLicenseAbstractFactory() {
        return null;
    }

    public LoggerAbstractFactory getLoggerAbstractFactory() {
        return null;
    }

    public void passivate() throws ProcessException {
    }

    public void initialize() {
        super.initialize();
        
    }

    public void startProcess(ProcessRequest processRequest) throws ProcessException {
        if (mBeanServer == null) {
            mBeanServer = FrameworkBuilder.getMBeanServer();
        }
        
        // A missing or malformed name ends in the outer catch as a ProcessException. A missing
        // bean fails the same way once the first attribute is probed.
        String objectName = (String)processRequest.get ("ObjectName");
        DynaBean dynaBean = (DynaBean)processRequest.get ("DynaBean");
        
        try {
            ObjectName mBeanObjectName = new ObjectName (objectName);
            MBeanInfo mBeanInfo = mBeanServer.getMBeanInfo(mBeanObjectName);
            MBeanAttributeInfo [] mBeanAttributeInfos = mBeanInfo.getAttributes();
            
            // Attributes the bean lacks are only logged and skipped. For example, with MBean
            // attributes A, B and C and a bean that declares only A and C, A and C are copied and
            // B gets a warning.
            for (int i=0; i<mBeanAttributeInfos.length; i++) {
                MBeanAttributeInfo attributeInfo = mBeanAttributeInfos[i];
                String attributeName = attributeInfo.getName();
                
                try {
                    // Throws IllegalArgumentException when the dyna bean has no such property
                    dynaBean.get (attributeName);
                    
                    Object attributeValue = mBeanServer.getAttribute(mBeanObjectName, attributeName);
                    
                    dynaBean.set (attributeName, attributeValue);
                    
                    if (logger.isLogging (Priority.DEBUG)) {
                        logger.log (Priority.DEBUG, "Attribute " + attributeName + " set to dyna bean");
                    }
                } catch (IllegalArgumentException e) {
                    logger.log (Priority.WARNING, "Warning! Attribute " + attributeName + " does not exist in dynabean");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new ProcessException ("Exception ocurred while searching MBean attribute information. Inner exception: " + e.getMessage());
        }
    }
}
