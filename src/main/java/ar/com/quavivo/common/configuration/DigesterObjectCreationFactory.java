package ar.com.quavivo.common.configuration;

import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * ObjectCreatorFactory Typically it is used to create values No agrega a si
 * mismo a la collection padre
 */
public class DigesterObjectCreationFactory implements ObjectCreationFactory {
	protected Digester digester;
	/**
	 * @see org.apache.commons.digester.ObjectCreationFactory#createObject(Attributes)
	 */
	public Object createObject(Attributes attributes) throws Exception {

		// A failure to get the logger is ignored, so logging problems never stop the parse.
		Logger logger = null;
		try {
			logger = Logger.getLogger(this.getClass());
		} catch (Exception e) {
			//no hago nada
		}

		String _name = attributes.getValue("name");
		String _parameter = attributes.getValue("parameter");

		// The check uses level 10000 but the message is written at 20000; the two values are kept
		// as they stand.
		if (logger != null && logger.isLogging(Priority.DEBUG)) {
			logger.log(
				Priority.INFO,
				"Reading Configuration for: "
					+ _name
					+ ", with parameter value: "
					+ _parameter);
		}

		Configuration _configuration = (Configuration) digester.getRoot();

		ParameterCollection _parameterCollection=null;
		// The "parameter" attribute names a class with a public no-argument constructor; without
		// it, the factory of the configuration chooses the type.
		if (_parameter !=null){
			//create with class
			Class _class = Class.forName(_parameter);
			_parameterCollection = (ParameterCollection) _class.newInstance();
		}else{
			//Create with parameterCollectionFactory
			_parameterCollection = _configuration.getConfigurationAbstractFactory().createParameterCollection();
		}


		// The first collection created becomes the root of the configuration.
		if (_configuration.getParameterCollection() == null) {
			_configuration.setParameterCollection(_parameterCollection);
		}

		// The "name" attribute becomes the id; getTransversalName later trims it, so a missing
		// name throws there.
		_parameterCollection.setId(_name);
		return _parameterCollection;
	}

	/**
	 * Returns the digester.
	 * @return Digester
	 */
	public Digester getDigester() {
		return digester;
	}

	/**
	 * Sets the digester.
	 * @param digester The digester to set
	 */
	public void setDigester(Digester digester) {
		this.digester = digester;
	}

}
