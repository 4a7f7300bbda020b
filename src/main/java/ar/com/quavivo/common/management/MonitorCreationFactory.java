package ar.com.quavivo.common.management;

import ar.com.quavivo.common.configuration.DigesterObjectCreationFactory;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

import org.xml.sax.Attributes;

public class MonitorCreationFactory extends DigesterObjectCreationFactory {

	/**
	 * Default constructor
	 */
	public MonitorCreationFactory() {
		super();
	}


   /**
     * <p>Creates the object for the digester.</p>
     * <p>In this case a MonitorParameterCollectionHashMap with id "Monitor" is created</p>
     *
     * @param  attributes  Attributes of the object.
     */
	public Object createObject(Attributes attributes) throws Exception {
		// The id "Monitor" names this collection for the configuration that uses it.
		ParameterCollectionHashMap parameterCollectionHashMap = new MonitorParameterCollectionHashMap();
		parameterCollectionHashMap.setId( "Monitor" );
		return parameterCollectionHashMap;
	}
}
