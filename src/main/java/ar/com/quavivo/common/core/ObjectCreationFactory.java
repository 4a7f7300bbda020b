/*
 * Digester creation hook that ignores the element's attributes. It returns a fresh object
 * parameter collection with its id set to Objects, so parsed object entries are stored by name.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.DigesterObjectCreationFactory;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

import org.xml.sax.Attributes;

public class ObjectCreationFactory extends
        DigesterObjectCreationFactory
{
    public Object createObject(Attributes _attributes) throws Exception
    {
        ParameterCollectionHashMap _parameterCollectionHashMap =
                new ObjectParameterCollectionHashMap();
        _parameterCollectionHashMap.setId("Objects");
        return _parameterCollectionHashMap;
    }
}
