/*
 * Holds field-type entries keyed by name and hands out FieldTypeParameter and FieldTypeCondition
 * objects for the configuration framework. StoredProceduresManager reads these entries to map each
 * type name to a class.
 */
package ar.com.quavivo.common.persistence.sp.config;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

public class FieldTypeParameterCollectionHashMap extends ParameterCollectionHashMap {

	/**
	 * Constructor for FieldTypeParameterCollectionHashMap.
	 */
	public FieldTypeParameterCollectionHashMap() {
		super();
	}

	/**
	 * Any parameter that is not a FieldTypeParameter is ignored without error. A repeated name
	 * replaces the earlier entry.
	 */
	public void addParameter(Parameter _parameter) {
		try {
			FieldTypeParameter _dataSourceParameter = (FieldTypeParameter) _parameter;
			parameterHashMap.put(_dataSourceParameter.getName(), _dataSourceParameter);
		} catch (ClassCastException _classCastException){}
	}

	public Parameter createParameter() {
		return new FieldTypeParameter();
	}

	public Parameter getParameter(Condition _contition) {
		// Any condition other than a FieldTypeCondition, or an unknown name, yields null.
		Parameter _parameter = null;
		try {
			FieldTypeCondition _dataSourceCondition = (FieldTypeCondition) _contition;
			_parameter = (Parameter) parameterHashMap.get(_dataSourceCondition.getName());
		} catch (ClassCastException _classCastException){}
		return _parameter;
	}

	public Condition createCondition() {
		return new FieldTypeCondition();
	}

}
