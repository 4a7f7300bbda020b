/*
 * Digester factory that creates an empty field-type collection for the element being parsed.
 */
package ar.com.quavivo.common.persistence.sp.config;

import ar.com.quavivo.common.configuration.DigesterObjectCreationFactory;

import org.xml.sax.Attributes;

public class FieldTypeCreationFactory extends DigesterObjectCreationFactory {

	/**
	 * @see ar.com.quavivo.common.configuration.ObjectCreationFactory#createObject(org.xml.sax.Attributes)
	 */
	public Object createObject(Attributes _attributes) throws Exception {
		FieldTypeParameterCollectionHashMap _parameterCollectionHashMap = new FieldTypeParameterCollectionHashMap();
		// The collection's id is the name of the XML element currently being parsed.
		_parameterCollectionHashMap.setId(digester.getCurrentElementName());

		return _parameterCollectionHashMap;
	}

}
