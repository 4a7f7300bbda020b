package ar.com.quavivo.common.configuration;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Class ConfigurationUtilities
 * 
 * 
 */
public class ConfigurationUtilities {

	/**
	 * Carga la informacion obtenida del Condition en el HashMap
	 * 
	 * 
	 * @param _condition
	 *            Condition de determina la informacion
	 * 
	 * @param _pathString
	 *            Path de la informacion en la Configuracion
	 * 
	 * @param _map
	 *            Map a setear
	 * 
	 * @throws ConfigurationException
	 *             Excpecion
	 */
	public static void setClassMapFromCollection(Condition _condition,
			String _pathString, Map _map) throws ConfigurationException {
		try {
			Collection _parametersCollection = _condition
					.getParameters(_pathString);
			Iterator _iterator = _parametersCollection.iterator();

			while (_iterator.hasNext()) {
				// Every parameter at the path must be a SingleParameter, or a ClassCastException
				// is wrapped as ConfigurationException.
				SingleParameter _singleParameter = (SingleParameter) _iterator.next();
				// Maps each key to the Class named by its value; one class that fails to load
				// aborts the rest, leaving earlier entries in the map.
				_map.put(_singleParameter.getKey(), java.lang.Class
						.forName(_singleParameter.getValue()));
			}

		} catch (Exception _exception) {
			throw new ConfigurationException(_exception.getMessage());
		}
	}

	/**
	 * Carga la informacion obtenida del Condition en el HashMap
	 * 
	 * 
	 * @param _condition
	 *            Condition de determina la informacion
	 * 
	 * @param _pathString
	 *            Path de la informacion en la Configuracion
	 * 
	 * @param _map
	 *            Map a setear
	 * 
	 * @param _key
	 *            Parametro a obtener de la Parameter Key
	 * 
	 * @param _classname
	 *            Parametro a obtener de la Parameter ClassName
	 * 
	 * @throws ConfigurationException
	 *             Excpecion
	 */
	public static void setClassMapFromCollection(Condition _condition,
			String _pathString, Map _map, String _key, String _classname)
			throws ConfigurationException {
		try {
			Collection _parametersCollection = _condition
					.getParameters(_pathString);
			Iterator _iterator = _parametersCollection.iterator();

			while (_iterator.hasNext()) {

				Parameter _parameter = (Parameter) _iterator.next();
				// Key and class name are read as bean properties by name; a null class-name
				// property fails in toString and aborts the load.
				_map
						.put(PropertyUtils.getProperty(_parameter, _key),
								java.lang.Class.forName(PropertyUtils
										.getProperty(_parameter, _classname)
										.toString()));

			}

		} catch (Exception _exception) {
			_exception.printStackTrace();

			throw new ConfigurationException(_exception.getMessage());
		}
	}
}
