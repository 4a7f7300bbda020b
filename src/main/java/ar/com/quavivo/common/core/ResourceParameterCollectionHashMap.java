/*
 * Keeps resource parameters in the inherited parameterHashMap, keyed by a ResourceCondition built
 * from each parameter's name and version. getParameter looks them up with a condition of the same
 * kind, and createCondition and createParameter supply the matching key and value types.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

/**
 * The collection that stores the parameters of the resources.
 */
public class ResourceParameterCollectionHashMap extends ParameterCollectionHashMap{
	/**
	 * It adds a parameter to the collection.
	 * @see ar.com.quavivo.common.configuration.ParameterCollectionHashMap#addParameter(Parameter)
	 * @param _parameter the parameter 
	 */
	public void addParameter(Parameter _parameter){
		try{
			// Input that is not a ResourceParameter raises ClassCastException here and is dropped
			// without being stored.
			ResourceParameter _resourceParameter = (ResourceParameter) _parameter;
			ResourceCondition _resourceCondition = new ResourceCondition();
			_resourceCondition.setName(_resourceParameter.getName());
			_resourceCondition.setVersion(_resourceParameter.getVersion());
			// A later parameter whose key is equal to an earlier one replaces it in the map.
			parameterHashMap.put(_resourceCondition, _resourceParameter);
		}catch(ClassCastException _classCastException){
			
		}
	}
	public Condition createCondition(){
		return new ResourceCondition();
	}
	public Parameter createParameter(){
		return new ResourceParameter();
	}
	public Parameter getParameter(Condition _contition){
		Parameter _parameter = null;
		try{
			// A condition of any other type ends in the empty catch, so null is returned instead
			// of an exception.
			ResourceCondition _resourceCondition = (ResourceCondition) _contition;
			_parameter = (Parameter) parameterHashMap.get(_resourceCondition);
		}catch(ClassCastException _classCastException){
			
		}
		return _parameter;
	}

}
