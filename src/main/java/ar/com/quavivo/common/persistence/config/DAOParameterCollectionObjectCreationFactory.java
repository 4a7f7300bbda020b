/*
 * Creates an empty DAO parameter collection while the configuration is parsed. The element's name
 * attribute becomes the collection id.
 */
package ar.com.quavivo.common.persistence.config;

import ar.com.quavivo.common.configuration.DigesterObjectCreationFactory;

import org.xml.sax.Attributes;

/** Creador de la colección de parámetros para DAOs
 * 
 * @see ar.com.quavivo.common.configuration.ParameterCollectionHashMap
 */
public class DAOParameterCollectionObjectCreationFactory extends DigesterObjectCreationFactory {

    public Object createObject(Attributes _attributes) throws Exception {
        // If the attribute is absent, getValue returns null and the id is set to null.
        String _name = _attributes.getValue("name");
        DAOParameterCollectionHashMap _daoParameterCollectionHashMap;
        _daoParameterCollectionHashMap = new DAOParameterCollectionHashMap();
        _daoParameterCollectionHashMap.setId(_name);
        
        return _daoParameterCollectionHashMap;
    }

}
