/*
 * Fills the given alerts map from configuration; AlertManager loads the implementation by class
 * name and passes its own map.
 */
package ar.com.quavivo.common.alert;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;

import java.util.HashMap;

public interface AlertBuilder {
    public void initialize(Configuration configuration,Condition condition,HashMap alerts) throws Exception;
}
