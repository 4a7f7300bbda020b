/*
 * Holds the field entries of a stored-procedure configuration keyed by their index. Entries are
 * looked up through a FieldCondition that carries the same index.
 */
package ar.com.quavivo.common.persistence.sp.config;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

public class FieldParameterCollectionHashMap
	extends ParameterCollectionHashMap {

	/**
	 * Any parameter that is not a FieldParameter is ignored without error. A second field with the
	 * same index replaces the first.
	 */
	public void addParameter(Parameter _parameter) {
		try {
			FieldParameter _resourceParameter = (FieldParameter) _parameter;
			parameterHashMap.put(_resourceParameter.getIndex(), _resourceParameter);
		} catch (ClassCastException _classCastException){}
	}

	/**
	 * @see ar.com.quavivo.common.configuration.ParameterCollection#createCondition()
	 */
	public Condition createCondition() {
		return new FieldCondition();
	}

	/**
	 * @see ar.com.quavivo.common.configuration.ParameterCollection#createParameter()
	 */
	public Parameter createParameter() {
		return new FieldParameter();
	}

	/**
	 * @see ar.com.quavivo.common.configuration.ParameterCollection#getChildName()
	 */
	public String getChildName() {
		return "field";
	}

	/**
	 * @see ar.com.quavivo.common.configuration.ParameterCollection#getParameter(ar.com.quavivo.common.configuration.Condition)
	 */
	public Parameter getParameter(Condition _contition) {
		// Any condition other than a FieldCondition, or an index that was never added, yields
		// null.
		Parameter _parameter = null;
		try {
			FieldCondition _resourceCondition = (FieldCondition) _contition;
			_parameter = (Parameter) parameterHashMap.get(_resourceCondition.getIndex());
		} catch (ClassCastException _classCastException){}
		return _parameter;
	}

}
