package ar.com.quavivo.common.configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Configuration administrador de configuraciones a partir de archivos
 * 
 * 
 */
public abstract class Configuration implements Cloneable {

	/** ParameterCollection para lectura */
	protected HashMap parameterCollectionHashMap = new HashMap();

	/** ConfigurationAbstractFactory */
	protected ConfigurationAbstractFactory configurationAbstractFactory = null;

	/** Configurable recurso */
	protected Configurable configurable;

	/** Document utilizado para la generacion del elementos parametricos */
	protected Document document = null;

	/** ParameterCollection parametrica cargada */
	protected ParameterCollection parameterCollection = null;

	/** Indicador de la inicialización del elemento */
	protected boolean bInitialized = false;

	/** Listener del elemento */
	protected List configurationListenerList = new ArrayList();

	/**
	 * Add Configuration Listener
	 * 
	 * 
	 * @param _configurationListener
	 *            Listener
	 * 
	 */
	public void addConfigurationListener(
			ConfigurationListener _configurationListener) {
		configurationListenerList.add(_configurationListener);
	}

	/**
	 * Agrega un parametro parametro a parameterCollectionHashMap
	 * 
	 * 
	 * @param _parameterCollection
	 *            parametro
	 */
	public void addParameterCollection(ParameterCollection _parameterCollection) {
		// Collections are keyed by their transversal name, which is the key the path lookup in
		// Condition expects; an equal key replaces the earlier entry.
		parameterCollectionHashMap.put(_parameterCollection
				.getTransversalName(), _parameterCollection);
	}

	/**
	 * Clona la Configuracion
	 * 
	 * 
	 * @return Configuartion Configuration clonado
	 * 
	 * @throws CloneNotSupportedException
	 */
	public Configuration cloneConfiguration() throws CloneNotSupportedException {
		// Object.clone is shallow, so the clone shares the map, listeners, document and root
		// collection with the original.
		return (Configuration) clone();
	}

	/**
	 * Crea el Condition
	 * 
	 * 
	 * @return Condition Condition creada
	 */
	public Condition createCondition() {
		// Needs the factory to be set first, or this fails with NullPointerException.
		Condition _condition = configurationAbstractFactory.createCondition();
		_condition.setConfiguration(this);
		return _condition;
	}

	/**
	 * Crea el Condition desde un Configuration a partir de un String
	 * 
	 * 
	 * @param _conditionString
	 *            Condition String
	 * 
	 * @return Condition Condition
	 */
	public Condition createCondition(String _conditionString) {
		Condition _condition = createCondition();
		// Names are forced absolute so Condition treats them as a base path, e.g. "a" becomes
		// "/a".
		if (!_conditionString.startsWith("/"))
			_conditionString = new StringBuffer().append("/").append(
					_conditionString).toString();
		_condition.setParameterCollectionName(_conditionString);
		return _condition;
	}

	/**
	 * Crea el Condition
	 * 
	 * 
	 * @param _parentCondition
	 *            parent Condition
	 * 
	 * @param _conditionString
	 *            Condition String
	 * 
	 * @return Condition child Condition
	 */
	public Condition createCondition(Condition _parentCondition,
			String _conditionString) {
		// Child path is parent name + "/" + string; when that collection exists, its own Condition
		// subclass is used so its attribute setters apply.
		ParameterCollection _parameterCollection = getParameterCollection(new StringBuffer(
				_parentCondition.getParameterCollectionName()).append("/")
				.append(_conditionString).toString());

		Condition _condition;

		if (_parameterCollection == null) {
			_condition = configurationAbstractFactory.createCondition();
		} else {
			_condition = _parameterCollection.createCondition();
		}

		_condition.setConfiguration(this);
		_condition.setParameterCollectionName(new StringBuffer(
				_parentCondition.getParameterCollectionName()).append("/")
				.append(_conditionString).toString());
		return _condition;

	}

	/**
	 * Retorna la ConfigurationAbstractFactory
	 * 
	 * 
	 * @return ConfigurationAbstractFactory
	 */
	public ConfigurationAbstractFactory getConfigurationAbstractFactory() {
		return configurationAbstractFactory;
	}

	/**
	 * Retorna el documento
	 * 
	 * 
	 * @return Document documento
	 */
	public Document getDocument() {
		return document;
	}

	/**
	 * Retorna la ParameterCollection
	 * 
	 * 
	 * @return ParameterCollection parameterCollection
	 */
	public ParameterCollection getParameterCollection() {
		return parameterCollection;
	}

	/**
	 * Retorna la ParameterCollection a partir de su string
	 * 
	 * 
	 * @return ParameterCollection parameterCollection
	 */
	public ParameterCollection getParameterCollection(String _string) {
		return (ParameterCollection) parameterCollectionHashMap.get(_string);
	}

	/**
	 * Realiza la verificacion del estado del archivo
	 */
	public abstract boolean hasChange();

	/**
	 * Inicializa la Configuration
	 * 
	 * @throws ConfigurationException
	 */
	public void initialize() throws ConfigurationException {
		// Order matters: the subclass sets itself up before parameters are read, and the flag is
		// set only after both succeed.
		initializeConfiguration();
		readParameters();
		bInitialized = true;
	}

	/**
	 * Inicializa el Configuration
	 * 
	 * @throws ConfigurationException
	 */
	public abstract void initializeConfiguration() throws ConfigurationException;

	/**
	 * Verifica la Inicializacion del Configuration
	 * 
	 * 
	 * @return boolean bInitialized
	 */
	public boolean isInitialized() {
		return bInitialized;
	}

	/**
	 * Realiza la notificacion de cambio de Configuracion
	 */
	public void notifyConfigurationChange() {
		// One listener's failure is printed and does not stop the others; the list must not change
		// during notification.
		Iterator _iterator = configurationListenerList.iterator();
		while (_iterator.hasNext()) {
			ConfigurationListener _configurationListener = (ConfigurationListener) _iterator
					.next();
			try {
				_configurationListener.configurationChange();
			} catch (Exception _exception) {
				_exception.printStackTrace();
			}
		}

	}

	/**
	 * Realiza la lectura del Parametro
	 * 
	 * 
	 * @throws ConfigurationException
	 */
	public abstract void readParameters() throws ConfigurationException;

	/**
	 * Reload
	 */
	public abstract void reload();

	/**
	 * Remueve el listener del Configuration
	 * 
	 * 
	 * @param _configurationListener
	 *            Listener a remover
	 */
	public void removeConfigurationListener(
			ConfigurationListener _configurationListener) {
		configurationListenerList.remove(_configurationListener);
	}

	/**
	 * Setea el Configurable
	 * 
	 * 
	 * @param aConfigurable Configurable
	 */
	public void setConfigurable(Configurable aConfigurable) {
		configurable = aConfigurable;
	}

	/**
	 * Setea el ConfigurationAbstractFactory
	 * 
	 * 
	 * @param aConfigurationAbstractFactory ConfigurationAbstractFactory
	 */
	public void setConfigurationAbstractFactory(
			ConfigurationAbstractFactory aConfigurationAbstractFactory) {
		configurationAbstractFactory = aConfigurationAbstractFactory;
	}

	/**
	 * Setea el documento
	 * 
	 * 
	 * @param _document
	 *            documento
	 */
	public void setDocument(Document _document) {
		document = _document;
	}

	/**
	 * Setea el indicador de inicializado
	 * 
	 * 
	 * @param newInitialized indicador de inicialización
	 */
	public void setInitialized(boolean newInitialized) {
		bInitialized = newInitialized;
	}

	/**
	 * Setea la ParameterCollection
	 * 
	 * 
	 * @param aParameterCollection
	 *            ParameterCollection
	 */
	public void setParameterCollection(ParameterCollection aParameterCollection) {
		parameterCollection = aParameterCollection;
	}

	/**
	 * toString
	 * 
	 * 
	 * @return String
	 */
	public String toString() {
		return parameterCollectionHashMap.keySet().toString();
	}

	/**
	 * Retorna el Configurable
	 * 
	 * 
	 * @return Configurable
	 */
	public Configurable getConfigurable() {
		return configurable;
	}
}
