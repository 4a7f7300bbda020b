/*
 * Configuration object factory that ignores the element's attributes and always returns a fresh,
 * empty ProcessParameterCollectionHashMap with the id "PROCESS", so process parameters are
 * collected by name.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.DigesterObjectCreationFactory;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

import org.xml.sax.Attributes;

public class ProcessCreationFactory extends DigesterObjectCreationFactory {
    public ProcessCreationFactory() {
    }

    public Object createObject(Attributes _attributes) throws Exception {
        ParameterCollectionHashMap _parameterCollectionHashMap =new ProcessParameterCollectionHashMap();
        _parameterCollectionHashMap.setId("PROCESS");
        return _parameterCollectionHashMap ;

    }
}
