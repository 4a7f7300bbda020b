/*
 * Parameter collection for unmarshall settings that creates UnmarshallCondition and
 * UnmarshallParameter instances. It stores parameters keyed by name and finds one from a condition
 * with the same name. It also carries a classname string, which is only set and returned here.
 */
package ar.com.quavivo.common.mapping;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

public class UnmarshallParameterCollectionHashMap extends ParameterCollectionHashMap {

	protected String						classname = null;

	/**
	 * Values that are not UnmarshallParameter are dropped without error, and a repeated name
	 * overwrites the earlier entry.
	 */
	public void addParameter(Parameter parameter){
		try{
			UnmarshallParameter unmarshallParameter = (UnmarshallParameter)parameter;
			parameterHashMap.put(unmarshallParameter.getName(),unmarshallParameter);
		}catch(ClassCastException e){
		}
	}

	public Condition createCondition(){
		return new UnmarshallCondition();
	}

	public Parameter createParameter(){
		return new UnmarshallParameter();
	}

	public String getChildName(){
		return "class";
	}

	public String getClassname() {
		return classname;
	}

	/**
	 * Returns null if the condition is of another type or no stored parameter matches its name.
	 */
	public Parameter getParameter(Condition condition){
		Parameter parameter = null;
		try{
			UnmarshallCondition unmarshallCondition = (UnmarshallCondition)condition;
			parameter = (Parameter)parameterHashMap.get(unmarshallCondition.getName());
		}catch(ClassCastException e){
		}
		return parameter;
	}

	public void setClassname(String newClassname) {
		classname = newClassname;
	}
}
