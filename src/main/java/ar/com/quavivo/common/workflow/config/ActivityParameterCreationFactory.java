/*
 * Creates an empty ActivityParameterCollection for the digester and takes the name of the element
 * being parsed as the collection's id.
 */
package ar.com.quavivo.common.workflow.config;

import ar.com.quavivo.common.core.ObjectCreationFactory;

import org.xml.sax.Attributes;

public class  ActivityParameterCreationFactory
       extends ObjectCreationFactory
{

	/**
	 * The attributes are not read, because the id comes only from the digester.
	 */
	public Object createObject(Attributes _attributes) throws Exception {
        
		ActivityParameterCollection _parameterCollectionHashMap = new ActivityParameterCollection();
		_parameterCollectionHashMap.setId(digester.getCurrentElementName());
        
		return _parameterCollectionHashMap;
	}

}
