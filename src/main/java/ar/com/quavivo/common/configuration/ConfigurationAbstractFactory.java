package ar.com.quavivo.common.configuration;

/**
 * ConfigurationAbstractFactory clase abstracta creadora de instancias
 * orientadas a la carga de configuraciones
 * 
 * 
 */
public abstract class ConfigurationAbstractFactory {

	/**
	 * Retorna un nuevo ConfigurationBuilder
	 * 
	 * 
	 * @return Un nuevo ConfigurationBuilder
	 */
	public abstract ConfigurationBuilder createBuilder();

	/**
	 * Retorna un nuevo Condition
	 * 
	 * 
	 * @return Un nuevo Condition
	 */
	public Condition createCondition() {
		// Builds a throwaway collection only to obtain its Condition type.
		return createParameterCollection().createCondition();
	}

	/**
	 * Retorna un nuevo Configuration
	 * 
	 * 
	 * @return Un nuevo Configuration
	 */
	public abstract Configuration createConfiguration();

	/**
	 * Retorna un nuevo Parameter
	 * 
	 * 
	 * @return Un nuevo Parameter
	 */
	public Parameter createParameter() {
		// Same approach as createCondition: the collection type decides the Parameter type.
		return createParameterCollection().createParameter();
	}

	/**
	 * Retorna un nueva ParameterCollection
	 * 
	 * 
	 * @return Un nueva ParameterCollection
	 */
	public abstract ParameterCollection createParameterCollection();

}
