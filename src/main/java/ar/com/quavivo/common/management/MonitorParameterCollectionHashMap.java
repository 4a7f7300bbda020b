package ar.com.quavivo.common.management;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

public class MonitorParameterCollectionHashMap extends ParameterCollectionHashMap {

	/**
	 * Default constructor
	 */
	public MonitorParameterCollectionHashMap() {
		super();
	}

	/**
	 * <p>Add the "parameterMonitor" parameter in parameterHashMap object</p>
	 *
	 * @param parameterMonitor It is the parameter to put on the "parameterHashMap" HashMap.
	 */
	public void addParameter( Parameter parameterMonitor ) {
		try {
			MonitorParameter parameter = ( MonitorParameter ) parameterMonitor;
			parameterHashMap.put( parameter.getName(), parameter );
		}
		catch ( ClassCastException exception ) { }
	}

	/**
	 * Create a condition of a type associated with the current type of the collection
	 * 
	 * @return MonitorCondition Condition created
	 */
	public Condition createCondition() {
		return new MonitorCondition();
	}

	public Parameter createParameter() {
		return new MonitorParameter();
	}

	/**
	 * Get a parameter according to a condition
	 * 
	 * @param condition a condition to check
	 * @return a parameter if it exist, null otherwise
	 */
	public Parameter getParameter( Condition condition ) {
		Parameter monitorParameter = null;

		try {
			MonitorCondition monitorCondition = ( MonitorCondition ) condition;

			monitorParameter = ( Parameter ) parameterHashMap.get( monitorCondition.getName() );
		}
		catch ( ClassCastException exception ) { }

		return monitorParameter;
	}
}
