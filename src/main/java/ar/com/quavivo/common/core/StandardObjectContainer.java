/*
 * Holds one object per container, created through the inherited createObject and kept for every
 * later request. initialize and getObject both create it only when it is absent, and close
 * destroys it as a PoolableObject, ignoring any failure.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;

public class StandardObjectContainer extends ObjectContainer {
	protected Object object = null;

	public StandardObjectContainer(Configuration _configuration,
			Condition _condition) {
		configuration = _configuration;
		condition = _condition;
	}

	/**
	 * Método close.
	 */
	public void close() {
		try {
			((PoolableObject)object).destroy();
		} catch (Exception _exception) {

		}
	}
	/**
	 * Method getObject.
	 * @return Object
	 */
	public synchronized Object getObject() throws ProcessException {
		if (object == null) {
			object = createObject();
		}
		return object;
	}

	public void initialize() throws ProcessException {
		if (object == null) {
			object = createObject();
		}
	}

public void returnProcess(Object _object) throws ProcessException {
}
}
