package ar.com.quavivo.common.configuration;

import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.util.FileUtilities;
import ar.com.quavivo.common.util.IntegerUtilities;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Condition administrador de condiciones para la realización de consultas al
 * manejador de configuración
 * 
 * 
 */
public abstract class Condition {

	/** parameterCollectionName Condition Path */
	protected String parameterCollectionName;

	/** configuration Configuration asociado */
	protected Configuration configuration;

	/** attributeString */
	protected String attributeString = null;

	/**
	 * Metodo de creación de métodos get
	 * 
	 * 
	 * @param _object
	 *            Objecto a ser invocado el método
	 * @param _methodString
	 *            Nombre del metodo
	 * 
	 * @return Retorna el método get requerido
	 * 
	 * @throws NotValidException
	 */
	protected Method createGetMethod(Object _object, String _methodString)
			throws NotValidException {
		try {
			// Builds the getter name by upper-casing the first letter, so "name" becomes
			// "getName"; an empty name fails in charAt and is rethrown as NotValidException.
			_methodString = new StringBuffer("get").append(
					Character.toUpperCase(_methodString.charAt(0))).append(
					_methodString.substring(1)).toString();
			Class[] _aClass = new Class[0];
			// Only public no-argument getters are found, including inherited ones, because
			// getMethod searches public members only.
			return _object.getClass().getMethod(_methodString, _aClass);
		} catch (Exception _exception) {
			throw new NotValidException(_exception.getMessage());
		}
	}

	/**
	 * Metodo de creación de métodos
	 * 
	 * 
	 * @param _methodString
	 *            Nombre del metodo
	 * 
	 * @return Retorna el método set requerido
	 * 
	 * @throws NotValidException
	 */
	protected Method createMethod(String _methodString)
			throws NotValidException {
		try {
			// Builds the setter name the same way, so "key" becomes "setKey"; the setter must take
			// exactly one String.
			_methodString = new StringBuffer("set").append(
					Character.toUpperCase(_methodString.charAt(0))).append(
					_methodString.substring(1)).toString();
			Class[] _aClass = new Class[1];
			// The String class is looked up once and cached in a static field; concurrent first
			// calls may both look it up, which yields the same Class.
			_aClass[0] = (stringClass != null ? stringClass
					: (stringClass = classForName("java.lang.String")));
			// The setter is looked up on the runtime subclass, so each concrete Condition decides
			// which attributes a query may name.
			return getClass().getMethod(_methodString, _aClass);
		} catch (Exception _exception) {
			throw new NotValidException(_exception.getMessage());
		}
	}

	/**
	 * Retorna si encuentra o no un Valor en la querystring
	 * 
	 * 
	 * @param _queryString
	 *            query String
	 * @return Retorna true si lo encuentra false en caso contrario
	 * 
	 * @throws NotFoundException
	 * @throws NotValidException
	 */
	public boolean exists(String _queryString) throws NotFoundException,
			NotValidException {
		// A missing parameter surfaces as NotFoundException from findParameter, answered as false.
		try {
			return findParameter(_queryString) != null;
		} catch (NotFoundException _notFoundException) {
			return false;
		}
	}

	/**
	 * Retorna el parametro buscando queryString
	 * 
	 * 
	 * @param _queryString
	 *            query String
	 * @return Parameter encontrado
	 * 
	 * @throws NotFoundException
	 * @throws NotValidException
	 */
	public Parameter findParameter(String _queryString)
			throws NotFoundException, NotValidException {

		// Query syntax is "path@attr=value,attr=value"; the part before '@' picks the collection
		// and the part after it is applied to a fresh Condition.
		validate(_queryString);

		// Obtiene la posición del caracter @
		int _iPosition = _queryString.indexOf("@");

		if (_iPosition == -1) {
			throw new NotValidException("Attribute Not Found");
		}

		String _parameterCollectionName = "";

		// A leading '/' makes the path absolute; with no base name the path is used as written,
		// and "@..." alone means the base collection itself, e.g. base "/a" with "b@k=1" resolves
		// to "/a/b".
		if (_queryString.startsWith("/") || parameterCollectionName == null) {
			_parameterCollectionName = _queryString.substring(0, _iPosition);
		} else {
			if (_queryString.startsWith("@")) {
				_parameterCollectionName = parameterCollectionName;
			} else {
				_parameterCollectionName = new StringBuffer().append(
						parameterCollectionName).append('/').append(
						_queryString.substring(0, _iPosition)).toString();
			}
		}

		// An unknown path silently falls back to the root collection rather than failing.
		ParameterCollection _parameterCollection = getParameterCollection(_parameterCollectionName);
		Condition _condition = null;

		boolean _bCondition = true;
		// If this collection's Condition has no setter for an attribute, the query is retried on
		// each transversal collection in turn; the last NotValidException is rethrown once the
		// chain ends.
		while (_bCondition) {
			try {
				_condition = _parameterCollection.createCondition();
				_condition.setParametersCondition(_queryString
						.substring(_iPosition + 1));
				_bCondition = false;
			} catch (NotValidException _notValidException) {
				_parameterCollection = _parameterCollection
						.getTransversalParameterCollection();
				if (_parameterCollection == null) {
					throw _notValidException;
				}
			}
		}

		if (_condition == null) {
			throw new NotValidException("Condition is null");
		}

		// Matching is delegated to the collection, which compares the parameters against the
		// attributes set on the Condition.
		Parameter _parameter = _parameterCollection.get(_condition);

		if (_parameter == null) {
			throw new NotFoundException(new StringBuffer().append(
					"Parameter not found ").append(
					_queryString.substring(_iPosition + 1)).toString());
		}

		return _parameter;

	}

	/**
	 * Retorna ParameterCollection buscando queryString
	 * 
	 * 
	 * @param _queryString
	 *            Query String
	 * 
	 * @return ParameterCollection
	 * 
	 * @throws ConfigurationException
	 */
	public ParameterCollection findParameterCollection(String _queryString)
			throws ConfigurationException {
		try {
			validate(_queryString);

			// Same path resolution as findParameter; here the text after '@' must be one
			// "getter=value" pair.
			int _iPosition = _queryString.indexOf("@");

			if (_iPosition == -1) {
				throw new NotValidException("Attribute Not Found");
			}

			String _parameterCollectionName = "";

			if (_queryString.startsWith("/") || parameterCollectionName == null) {
				_parameterCollectionName = _queryString.substring(0, _iPosition);
			} else {
				if (_queryString.startsWith("@")) {
					_parameterCollectionName = parameterCollectionName;
				} else {
					_parameterCollectionName = new StringBuffer().append(
							parameterCollectionName).append('/').append(
							_queryString.substring(0, _iPosition)).toString();
				}
			}

			ParameterCollection _parameterCollection = getParameterCollection(_parameterCollectionName);
			List _list = _parameterCollection.getChildParameterCollection();
			_queryString = _queryString.substring(_iPosition + 1);
			_iPosition = _queryString.indexOf("=");

			if (_iPosition == -1) {
				throw new NotValidException("Bad Query");
			}

			String _methodString = _queryString.substring(0, _iPosition);
			String _valueString = _queryString.substring(_iPosition + 1);

			// Returns the first child whose getter result, as text, equals the value; children
			// without that getter or whose getter throws are skipped.
			for (int _iIndex = 0; _iIndex < _list.size(); _iIndex++) {
				try {
					ParameterCollection _childParameterCollection = (ParameterCollection) _list
							.get(_iIndex);
					Method _method = createGetMethod(_childParameterCollection,
							_methodString);
					Object[] _aObject = new Object[0];
					Object _returnObject = _method.invoke(
							_childParameterCollection, _aObject);
					if (_returnObject != null) {
						if (_valueString.equals(_returnObject.toString())) {
							return _childParameterCollection;
						}
					}
				} catch (Exception _exception) {
				}
			}

			// Null means no child matched; a failure anywhere else is wrapped as
			// ConfigurationException.
			return null;

		} catch (Exception _exception) {
			_exception.printStackTrace();
			throw new ConfigurationException(_exception.getMessage());
		}
	}

	/**
	 * Retorna Configuration
	 * 
	 * 
	 * @return Configuration
	 */
	public Configuration getConfiguration() {
		return configuration;
	}

	/**
	 * Retorna ParameterCollection donde _queryString es la clave, o la
	 * ParameterCollection principal si no existe
	 * 
	 * 
	 * @return ParameterCollection
	 * 
	 * @throws NotFoundException
	 */
	protected ParameterCollection getParameterCollection(
			String _queryString) throws NotFoundException {
		// Lookup is by exact key in the configuration map, and the root collection is the fallback
		// for any unknown key.
		ParameterCollection _parameterCollection = configuration
				.getParameterCollection(_queryString);
		if (_parameterCollection == null) {
			_parameterCollection = configuration.getParameterCollection();
		}
		// NotFoundException is raised only when there is also no root collection.
		if (_parameterCollection == null) {
			throw new NotFoundException("ParameterCollection not found");
		}
		return _parameterCollection;
	}

	/**
	 * Retorna ParameterCollectionField buscando queryString
	 * 
	 * 
	 * @param _queryString
	 *            Query String
	 * 
	 * @return String
	 * 
	 * @throws ConfigurationException
	 */
	public String getParameterCollectionField(String _queryString)
			throws ConfigurationException {
		try {
			validate(_queryString);

			int _iPosition = _queryString.indexOf("@");
			if (_iPosition == -1) {
				throw new NotValidException("Attribute Not Found");
			}

			String _parameterCollectionName = "";

			if (_queryString.startsWith("/") || parameterCollectionName == null) {
				_parameterCollectionName = _queryString.substring(0, _iPosition);
			} else {
				if (_queryString.startsWith("@")) {
					_parameterCollectionName = parameterCollectionName;
				} else {
					_parameterCollectionName = new StringBuffer().append(
							parameterCollectionName).append('/').append(
							_queryString.substring(0, _iPosition)).toString();
				}
			}

			ParameterCollection _parameterCollection = getParameterCollection(_parameterCollectionName);

			// The text after '@' names a getter on the collection itself, so "/a@name" returns
			// getName() of collection "/a" as a string.
			Method _method = createGetMethod(_parameterCollection,
					_queryString.substring(_iPosition + 1));
			Object[] _aObject = new Object[0];
			Object _returnObject = _method.invoke(_parameterCollection,
					_aObject);
			if (_returnObject == null) {
				return null;
			}
			return _returnObject.toString();
		} catch (Exception _exception) {

			try {
				// Errors are logged only when level 10000 is enabled; a failing logger is ignored
				// so the ConfigurationException is still thrown.
				if (Logger.getLogger(getClass()).isLogging(Priority.DEBUG)) {
					Logger.getLogger(getClass()).log(Priority.DEBUG, _exception);
				}
			} catch (Exception _e) {
			}
			throw new ConfigurationException(_exception.getMessage());
		}
	}

	/**
	 * Retorna ParameterCollectionName
	 * 
	 * 
	 * @return parameterCollectionName
	 */
	public String getParameterCollectionName() {
		return parameterCollectionName;
	}

	/**
	 * Retorna Parameters que estan bajo la clave parameterCollectionName
	 * 
	 * 
	 * @return Parameters
	 * 
	 * @throws NotFoundException
	 * @throws NotValidException
	 */
	public Collection getParameters() throws NotFoundException,
			NotValidException {
		return getParameters("");
	}

	/**
	 * Retorna Parameters que estan bajo la clave parameterCollectionName
	 * 
	 * 
	 * @param _queryString
	 *            query String
	 * @return Parameters
	 * 
	 * @throws NotFoundException
	 * @throws NotValidException
	 */
	public Collection getParameters(String _queryString)
			throws NotFoundException, NotValidException {
		validate(_queryString);

		// A blank query means the base collection; a relative one is appended to the base name
		// with '/'.
		if (_queryString == null || _queryString.trim().length() == 0) {
			_queryString = parameterCollectionName;
		} else {
			if (!_queryString.startsWith("/")
					&& parameterCollectionName != null) {
				_queryString = new StringBuffer().append(
						parameterCollectionName).append('/')
						.append(_queryString).toString();
			}
		}
		// Unknown paths resolve to the root collection, so this returns the root's parameters
		// rather than failing.
		return getParameterCollection(_queryString).getAllParameters();
	}

	/**
	 * Retorna ParameterCollections que estan bajo la clave parameterCollectionName
	 * 
	 * 
	 * @return parameterCollections
	 * 
	 * @throws NotFoundException
	 * @throws NotValidException
	 */
	public Collection getParameterCollections() throws NotFoundException,
			NotValidException {
		return getParameterCollections("");
	}

	/**
	 * Retorna ParameterCollections que estan bajo la clave parameterCollectionName
	 * 
	 * 
	 * @param _queryString
	 *            queryString
	 * @return ParameterCollections
	 * 
	 * @throws NotFoundException
	 * @throws NotValidException
	 */
	public Collection getParameterCollections(String _queryString)
			throws NotFoundException, NotValidException {
		validate(_queryString);

		if (_queryString == null || _queryString.trim().length() == 0) {
			_queryString = parameterCollectionName;
		} else {
			if (!_queryString.startsWith("/")
					&& parameterCollectionName != null) {
				_queryString = new StringBuffer().append(
						parameterCollectionName).append('/')
						.append(_queryString).toString();
			}
		}
		// Same resolution as getParameters, returning child collections instead of parameters.
		return getParameterCollection(_queryString)
				.getChildParameterCollection();
	}

	/**
	 * Retorna un Parameter valor buscando el método get a ejecutar
	 * 
	 * 
	 * @param _parameter
	 *            Parameter
	 * @param _methodString
	 *            Metodo a invocar
	 * 
	 * @return valor retornado por el método get
	 * 
	 * @throws NotValidException
	 */
	protected Object getValue(Parameter _parameter, String _methodString)
			throws NotValidException {
		try {
			Method _method = createGetMethod(_parameter, _methodString);
			Object[] _aObject = new Object[0];
			// Any reflection failure, including a missing getter or an exception thrown inside it,
			// becomes NotValidException.
			return _method.invoke(_parameter, _aObject);
		} catch (Exception _exception) {
			throw new NotValidException(_exception.getMessage());
		}
	}

	/**
	 * Retorna un Collection de valores buscando queryString
	 * Si el campo contiene valores separados por espacios se toman como elementos de una lista. 
	 * 
	 * 
	 * @param _valueString
	 *            query String
	 * @return Collection de valores
	 * 
	 * @throws NotFoundException
	 * @throws NotValidException
	 */

	public Collection returnCollection(String _valueString)
			throws NotFoundException, NotValidException {
		LinkedList _valueLinkedList = new LinkedList();
		Object _object = returnObject(_valueString);
		if (_object == null) {
			return null;
		}
		// A String[] value is returned element by element; any other non-null value is cast to
		// String and would fail with ClassCastException if it is not one.
		Class _class = _object.getClass().getComponentType();
		if (_class != null && "java.lang.String".equals(_class.getName())) {
			String[] _aValueString = (String[]) _object;
			for (int _iIndex = 0; _iIndex < _aValueString.length; _iIndex++) {
				_valueLinkedList.add(_aValueString[_iIndex]);
			}
			return _valueLinkedList;
		}
		String _returnString = (String) _object;
		// The default tokenizer splits on whitespace, so "a  b\tc" gives three elements and a
		// blank value gives an empty list.
		StringTokenizer _stringTokenizer = new StringTokenizer(_returnString);
		int _iCount = _stringTokenizer.countTokens();
		String[] _aString = new String[_iCount];

		for (int _iIndex = 0; _iIndex < _aString.length
				&& _stringTokenizer.hasMoreTokens(); _iIndex++) {
			_valueLinkedList.add(_stringTokenizer.nextToken());
		}

		return _valueLinkedList;

	}

	/**
	 * Retorna un array de valores buscando queryString
	 * Si el campo contiene valores separados por espacios se toman como elementos de una lista. 
	 * 
	 * 
	 * @param _valueString
	 *            query String
	 * @return Array de valores
	 * 
	 * @throws NotFoundException
	 * @throws NotValidException
	 */

	public String[] returnArray(String _valueString)
			throws NotFoundException, NotValidException {
		Object _object = returnObject(_valueString);
		if (_object == null) {
			return null;
		}
		Class _class = _object.getClass().getComponentType();
		if (_class != null && "java.lang.String".equals(_class.getName())) {
			return (String[]) _object;
		}
		String _returnString = (String) _object;
		// Whitespace splitting, as in returnCollection; "x y" gives {"x","y"}.
		StringTokenizer _stringTokenizer = new StringTokenizer(_returnString);
		int _iCount = _stringTokenizer.countTokens();
		String[] _aString = new String[_iCount];
		for (int _iIndex = 0; _iIndex < _aString.length
				&& _stringTokenizer.hasMoreTokens(); _iIndex++) {
			_aString[_iIndex] = _stringTokenizer.nextToken();
		}
		return _aString;
	}

	/**
	 * Retorna un array de valores buscando queryString
	 * 
	 * 
	 * @param _valueString
	 *            query String
	 * @return Array de valores
	 * 
	 * @throws NotFoundException
	 * @throws NotValidException
	 */
	public String[] returnArray(String _valueString, String _delimiterString) throws NotFoundException, NotValidException {
		Object _object = returnObject(_valueString);
		if (_object == null) {
			return null;
		}
		Class _class = _object.getClass().getComponentType();
		if (_class != null && "java.lang.String".equals(_class.getName())) {
			return (String[]) _object;
		}
		String _returnString = (String) _object;
		// Every character of the delimiter string is a separate delimiter and empty tokens are
		// dropped, so "a,,b" with "," gives {"a","b"}.
		StringTokenizer _stringTokenizer = new StringTokenizer(_returnString, _delimiterString);
		int _iCount = _stringTokenizer.countTokens();
		String[] _aString = new String[_iCount];
		for (int _iIndex = 0; _iIndex < _aString.length && _stringTokenizer.hasMoreTokens(); _iIndex++) {
			_aString[_iIndex] = _stringTokenizer.nextToken();
		}
		return _aString;
	}

	/**
	 * Retorna un Boolean buscando queryString
	 * 
	 * 
	 * @param _string
	 *            Query String
	 * @return boolean
	 * 
	 * @throws NotFoundException
	 * @throws NotValidException
	 */
	public boolean returnBoolean(String _string) throws NotFoundException,
			NotValidException {
		Object _object = returnObject(_string);
		if (_object == null) {
			// A null value reads as false; any text other than "true" in any case is also false.
			return false;
		}
		if (_object instanceof Boolean) {
			Boolean _boolean = (Boolean) _object;
			return _boolean.booleanValue();
		}
		String _returnString = _object.toString();
		return "true".equalsIgnoreCase(_returnString);
	}

	/**
	 * Retorna un Boolean buscando queryString
	 * 
	 * 
	 * @param _string
	 *            Query String
	 * @param _bDefault
	 *            Valor por Defecto
	 * @return boolean
	 * 
	 * @throws NotFoundException
	 * @throws NotValidException
	 */

	public boolean returnBoolean(String _string, boolean _bDefault)
			throws NotFoundException, NotValidException {
		try {
			return returnBoolean(_string);
		} catch (Exception _exception) {
			// Catches every exception, including query syntax errors, and returns the default.
			return _bDefault;
		}
	}

	/**
	 * Retorna un int buscando queryString
	 * 
	 * 
	 * @param _string
	 *            Query String
	 * @return int
	 * 
	 * @throws NotFoundException
	 * @throws NotValidException
	 */

	public int returnInt(String _string) throws NotFoundException,
			NotValidException {
		Object _object = returnObject(_string);
		if (_object == null) {
			// A null value, or one that is neither Integer nor String, reads as 0.
			return 0;
		}
		if (_object instanceof Integer) {
			Integer _integer = (Integer) _object;
			return _integer.intValue();
		}

		if (_object instanceof String) {
			String _valueString = (String) _object;
			return IntegerUtilities.parseInt(_valueString);
		}

		return 0;

	}

	/**
	 * Retorna un int buscando queryString
	 * 
	 * 
	 * @param _string
	 *            Query String
	 * @param _iDefault
	 *            Valor Default
	 * 
	 * @return int
	 * 
	 * @throws NotFoundException
	 * @throws NotValidException
	 */

	public int returnInt(String _string, int _iDefault)
			throws NotFoundException, NotValidException {
		try {
			return returnInt(_string);
		} catch (Exception _exception) {
			return _iDefault;
		}
	}

	/**
	 * Retorna un float buscando queryString
	 * 
	 * 
	 * @param _string
	 *            Query String
	 * @return float
	 * 
	 * @throws NotFoundException
	 * @throws NotValidException
	 */
	public float returnFloat(String _string) throws NotFoundException,
			NotValidException {
		Object _object = returnObject(_string);
		if (_object == null) {
			// A non-numeric string throws NumberFormatException, which the overload with a default
			// turns into that default.
			return (float) 0.0;
		}
		if (_object instanceof Float) {
			Float _float = (Float) _object;
			return _float.floatValue();
		}

		if (_object instanceof String) {
			String _valueString = (String) _object;
			return Float.parseFloat(_valueString);
		}

		return (float) 0.0;
	}

	/**
	 * Retorna un double buscando queryString
	 * 
	 * 
	 * @param _string
	 *            Query String
	 * @return double
	 * 
	 * @throws NotFoundException
	 * @throws NotValidException
	 */
	public double returnDouble(String _string) throws NotFoundException,
			NotValidException {
		Object _object = returnObject(_string);
		if (_object == null) {
			return (double) 0.0;
		}
		if (_object instanceof Double) {
			Double _double = (Double) _object;
			return _double.doubleValue();
		}

		if (_object instanceof String) {
			String _valueString = (String) _object;
			return Double.parseDouble(_valueString);
		}
		return (double) 0.0;
	}

	/**
	 * Retorna un double buscando queryString
	 * 
	 * 
	 * @param _string
	 *            Query String
	 * @param _dDefault
	 *            Valor Default
	 * 
	 * @return double
	 * 
	 * @throws NotFoundException
	 * @throws NotValidException
	 */

	public double returnDouble(String _string, double _dDefault)
			throws NotFoundException, NotValidException {
		try {
			return returnDouble(_string);
		} catch (Exception _exception) {
			return _dDefault;
		}
	}

	/**
	 * Retorna un float buscando queryString
	 * 
	 * 
	 * @param _string
	 *            Query String
	 * @param _fDefault
	 *            Valor Default
	 * 
	 * @return float
	 * 
	 * @throws NotFoundException
	 * @throws NotValidException
	 */
	public float returnFloat(String _string, float _fDefault)
			throws NotFoundException, NotValidException {
		try {
			return returnFloat(_string);
		} catch (Exception _exception) {
			return _fDefault;
		}
	}

	/**
	 * Retorna un Object que satisfaze queryString
	 * 
	 * 
	 * @param _string
	 *            Query String
	 * @return Object encontrado
	 * 
	 * @throws NotFoundException
	 * @throws NotValidException
	 */
	protected Object returnObject(String _string) throws NotFoundException,
			NotValidException {
		if (_string == null) {
			throw new NotValidException("Query is invalid");
		}

		// The query has the form "findParameter query;getter", e.g. "/a@key=x;value" calls
		// getValue() on the matching parameter.
		int _iPosition = _string.indexOf(";");
		if (_iPosition == -1) {
			throw new NotValidException("Query is invalid");
		}

		Parameter _parameter = findParameter(_string.substring(0, _iPosition));
		Object _object = getValue(_parameter, _string.substring(_iPosition + 1));
		return _object;
	}

	/**
	 * Retorna un String buscando queryString
	 * 
	 * 
	 * @param _string
	 *            Query String
	 * @return String
	 * 
	 * @throws NotFoundException
	 * @throws NotValidException
	 */
	public String returnValue(String _string) throws NotFoundException,
			NotValidException {
		Object _object = returnObject(_string);
		if (_object == null) {
			return null;
		}
		return _object.toString();
	}

	/**
	 * Retorna un Valor String buscando queryString
	 * 
	 * 
	 * @param _string
	 *            Query String
	 * @return String
	 * 
	 * @throws NotFoundException
	 * @throws NotValidException
	 */
	public String returnValue(String _string, String _defaultValue)
			throws NotFoundException, NotValidException {
		try {
			// Syntax errors still propagate; only a missing parameter or other failures give the
			// default.
			return returnValue(_string);
		} catch (NotValidException _notValidException) {
			throw _notValidException;
		} catch (Exception _exception) {
			return _defaultValue;
		}
	}

	/**
	 * Retorna un File buscando queryString
	 * 
	 * 
	 * @param _string
	 *            Query String
	 * 
	 * @param _defaultValue
	 *            Valor defecto
	 * 
	 * @return File
	 * 
	 * @throws NotFoundException
	 * @throws NotValidException
	 */
	public File returnFile(String _string, String _defaultValue)
			throws NotFoundException, NotValidException {
		String _fileString = returnValue(_string, _defaultValue);
		// Relative resolution is left to FileUtilities; the default string takes the same path as
		// a found value.
		return FileUtilities
				.getFrameworkRelativePath(_fileString);
	}

	/**
	 * Retorna un Valor File buscando queryString
	 * 
	 * 
	 * @param _string
	 *            Query String
	 * @return File
	 * 
	 * @throws NotFoundException
	 * @throws NotValidException
	 */
	public File returnFile(String _string) throws NotFoundException,
			NotValidException {
		String _fileString = returnValue(_string);
		return FileUtilities
				.getFrameworkRelativePath(_fileString);
	}

	/**
	 * Setea el Configuration
	 * 
	 * 
	 * @param aConfiguration
	 *            configuration
	 */
	public void setConfiguration(Configuration aConfiguration) {
		configuration = aConfiguration;
	}

	/**
	 * Setea ParameterCollectionName
	 * 
	 * 
	 * @param aParameterCollectionName
	 *            parameterCollectionName
	 */
	public void setParameterCollectionName(String aParameterCollectionName) {
		parameterCollectionName = aParameterCollectionName;
	}

	/**
	 * Invoca los métodos set de la Condition a partir de pares
	 * atributo=valor separados por ","
	 * 
	 * 
	 * @param _attributeString
	 *            attributeString
	 */
	protected void setParametersCondition(String _attributeString)
			throws NotValidException {
		// Attributes are comma-separated "name=value" pairs, with an optional '@' before each
		// name; empty pairs between commas are skipped.
		StringTokenizer _stringTokenizer = new StringTokenizer(_attributeString,
				",");
		while (_stringTokenizer.hasMoreElements()) {
			String _string = _stringTokenizer.nextToken();

			int _iPosition = _string.indexOf("=");
			if (_iPosition == -1) {
				throw new NotValidException("Attribute Error");
			}

			String _methodString = _string.substring(0, _iPosition);

			if (_methodString.startsWith("@")) {
				_methodString = _methodString.substring(1);
			}

			String _valueString = _string.substring(_iPosition + 1);

			Method _method = createMethod(_methodString);
			Object[] _aObject = new Object[1];
			_aObject[0] = _valueString;
			try {
				// Each value is passed to the setter as a raw String; setter exceptions become
				// NotValidException.
				_method.invoke(this, _aObject);
			} catch (Exception _exception) {
				throw new NotValidException(_exception.getMessage());
			}
		}
	}

	/**
	 * Valida la Condition
	 * 
	 * 
	 * @param _queryString
	 *            queryString
	 * 
	 * @throws NotFoundException
	 * @throws NotValidException
	 */
	protected void validate(String _queryString) throws NotFoundException,
			NotValidException {
		// Every lookup requires a non-null query and an attached Configuration.
		if (_queryString == null) {
			throw new NotValidException("Query is null");
		}
		if (configuration == null) {
			throw new NotValidException("Configuration is null");
		}
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
            // A missing class turns into an Error, so callers cannot catch it as a checked
            // exception.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	static Class stringClass;

}
