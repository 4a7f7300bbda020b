/*
 * Builds a stored procedure object from the configuration held by the StoredProceduresManager
 * singleton. It derives a condition for the requested name from the manager's condition, then
 * reads the Callable flag to choose the plain or callable variant. It wires in the name,
 * condition, configuration, logger and manager, then initializes the object.
 */
package ar.com.quavivo.common.persistence.sp;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

/** Fábrica que retorna un Stored Procedure
 * 
 */
public class StoredProcedureFactory {

    /**
     * Obtiene el Stored Procedure recibido como parámetro.
     * 
     * @param storedProcedureName
     * @return
     */
    public StoredProcedure getStoredProcedure(String storedProcedureName) throws ConfigurationException {
        // Recupero el Stored Procedures Manager donde se obtiene toda la configuración.
        StoredProceduresManager _storedProceduresManager = StoredProceduresManager.getInstance();
        Condition _storedProceduresManagerCondition = _storedProceduresManager.getCondition();
        Configuration _configuration = _storedProceduresManagerCondition.getConfiguration();
        // Each call builds a new condition and a new StoredProcedure. Nothing here caches either
        // one.
        Condition _storedProceduredCondition = _configuration.createCondition(_storedProceduresManagerCondition,
                                                                              storedProcedureName);
        try {
            // Create the correct stored procedure
            StoredProcedure _storedProcedure;
            // A true Callable value selects CallableStoredProcedure, which registers output
            // parameters and reads them by index. Otherwise outputs are read from result set rows.
            if (_storedProceduredCondition.returnBoolean("@key=Callable;value")) {
                _storedProcedure = new CallableStoredProcedure();
            } else {
                _storedProcedure = new StoredProcedure();
            }
            _storedProcedure.setName(storedProcedureName);
            _storedProcedure.setCondition(_storedProceduredCondition);
            _storedProcedure.setConfiguration(_configuration);
            _storedProcedure.setLogger(_storedProceduresManager.getLogger());
            _storedProcedure.setStoredProceduresManager(_storedProceduresManager);
            // initialize must run last because it reads the condition and logger set above. It
            // logs setup failures instead of throwing them.
            _storedProcedure.initialize();
            
            return _storedProcedure;
        } catch (NotValidException notValidException) {
            // NotValidException and NotFoundException from the try block reach callers wrapped as
            // ConfigurationException.
            throw new ConfigurationException(notValidException);
        } catch (NotFoundException notFoundException) {
            throw new ConfigurationException(notFoundException);
        }
    }

}
