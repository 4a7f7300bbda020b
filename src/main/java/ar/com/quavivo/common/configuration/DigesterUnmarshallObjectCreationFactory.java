/*
 * Creates a collection the way its parent factory does and also stores the element's classname
 * attribute on it.
 */
package ar.com.quavivo.common.configuration;

import ar.com.quavivo.common.mapping.UnmarshallParameterCollectionHashMap;

import org.xml.sax.Attributes;

/**
 * DigesterUnmarshallObjectCreationFactory
 *
 */
public class DigesterUnmarshallObjectCreationFactory
	extends DigesterObjectCreationFactory
{

	/**
	 * Constructor for DigesterUnmarshallObjectCreationFactory.
	 */
	public DigesterUnmarshallObjectCreationFactory()
	{
		super();
	}


	/**
	 * @see ar.com.quavivo.common.configuration.DigesterObjectCreationFactory#createObject(Attributes)
	 */
	public Object createObject(Attributes attributes) throws Exception
	{
		String _classname = attributes.getValue("classname");

		// The cast below requires the created collection to be an
		// UnmarshallParameterCollectionHashMap, whether it comes from the element's parameter
		// attribute or from the configuration's factory; otherwise ClassCastException propagates
		// to the Digester.
		ParameterCollection _parameterCollection = (ParameterCollection) super.createObject(attributes);
		
		((UnmarshallParameterCollectionHashMap)_parameterCollection).setClassname(_classname);

		return _parameterCollection;
		
				
	}

}
