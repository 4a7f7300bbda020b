/*
 * Specializes the parameter collection for semaphores by creating SemaphoreCondition and
 * SemaphoreParameter instances. It stores parameters keyed by name, so a condition with the same
 * name retrieves the matching one.
 */
package ar.com.quavivo.common.management;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

public class SemaphoreParameterCollectionHashMap extends ParameterCollectionHashMap {

	/**
	 * Anything that is not a SemaphoreParameter is dropped without error, and a repeated name
	 * replaces the earlier entry.
	 */
	public void addParameter(Parameter parameter){
		try{
			SemaphoreParameter semaphoreParameter = (SemaphoreParameter)parameter;
			parameterHashMap.put(semaphoreParameter.getName(),semaphoreParameter);
		}catch(ClassCastException e){
		}
	}

	public Condition createCondition(){
		return new SemaphoreCondition();
	}

	public Parameter createParameter(){
		return new SemaphoreParameter();
	}

	public String getChildName(){
		return "class";
	}

	/**
	 * Returns null when the condition is not a SemaphoreCondition or no stored parameter has its
	 * name.
	 */
	public Parameter getParameter(Condition condition){
		Parameter parameter = null;
		try{
			SemaphoreCondition semaphoreCondition = (SemaphoreCondition)condition;
			parameter = (Parameter)parameterHashMap.get(semaphoreCondition.getName());
		}catch(ClassCastException e){
		}
		return parameter;
	}
}
