package ar.com.quavivo.common.persistence.sp;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.persistence.sp.config.FieldParameter;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import java.lang.reflect.InvocationTargetException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.beanutils.PropertyUtils;

/** Stored Procedure
 * 
 * @see ar.com.quavivo.common.persistence.sp.StoredProcedure
 */
public class StoredProcedure {

    /**
     * All fields are filled by StoredProcedureFactory through the setters before initialize is
     * called.
     */
    protected Logger logger = null;
    protected Condition condition = null;
    protected Configuration configuration = null;
    protected StoredProceduresManager storedProceduresManager = null;
    protected StoredProcedureStatementGenerator statementGenerator = null;
    protected String name = null;
    /**
     * Read from the Callable key of the condition; StoredProcedureFactory uses the same key to
     * choose between StoredProcedure and CallableStoredProcedure.
     */
    protected boolean callable;
    /**
     * Loaded by initialize; CallableStoredProcedure iterates it for registration and reading, so
     * it must be set before any call.
     */
    protected Collection configuredOutputParameters = null;
    /**
     * Its size is the offset that turns a result set column number into an Output index.
     */
    protected Collection configuredInputParameters = null;

    /**
     * Inicializo el Stored Procedure tomando la configuración de la condición
     */
    public void initialize() throws ConfigurationException {
        // Any failure here is only logged, leaving the generator or parameter collections null, so
        // later calls fail instead of the factory.
        try {
            // The generator class is named in configuration and must have a public no-argument
            // constructor.
            statementGenerator = (StoredProcedureStatementGenerator) Class.forName(condition.returnValue("@key=StatementGenerator;value")).newInstance();
            callable = condition.returnBoolean("@key=Callable;value");

            configuredInputParameters = condition.getParameters("Input");
            configuredOutputParameters = condition.getParameters("Output");
        } catch (Exception _exception) {
            logger.log(Priority.FATAL,
                       new StringBuffer().append("Unable to initialize statement generator. [")
                                         .append(_exception.getClass())
                                         .append(":")
                                         .append(_exception.getMessage())
                                         .append("]")
                                         .toString());
        }
    }

    /**
     * Ejecuta la llamada al Stored Procedure
     * 
     * @param connection
     */
    public void callStatement(Connection connection,
                              Object inputParameters,
                              Object outputParameters)
                                       throws StoredProcedureException {
        // Obtengo el prepared statement a través del cual se ejecutará la llamada.
        CallableStatement callableStatement = createPreparedStatement(connection, inputParameters);
        // Any failure, including a null result set from a procedure that returns none, is logged
        // and rethrown as StoredProcedureException.
        try {
            // Ejecuto el stored procedure
            callableStatement.execute();

            // Guardo los parámetros de salida
            ResultSet _resultSet = callableStatement.getResultSet();
            ResultSetMetaData _resultSetMetaData = _resultSet.getMetaData();
            int _iColumnCount = _resultSetMetaData.getColumnCount();
            // Every row is passed to setRowResult; without OutputRowObject each row overwrites the
            // same properties, so only the last row remains.
            while (_resultSet.next()) {
                setRowResult(outputParameters, _resultSet, _iColumnCount);
            }
        } catch (Exception e) {
            logger.log(Priority.ERROR, e);
            throw new StoredProcedureException(e.getMessage());
        } finally {
            // Closing the statement also closes its result set.
            try {
                callableStatement.close();
            } catch (SQLException e) {
                logger.log(Priority.ERROR, e);
            }
        }
    }

    /**
     * Set row column's result in the result set using the configuration parameter's setter
     * Uses Output map attribute not Output@index
     * 
     * @param outputParameters 
     * @param resultSet
     * @param iColumnCount
     * @throws SQLException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws ClassNotFoundException
     * @throws NotFoundException
     * @throws NotValidException
     */
    protected void setRowResult(Object outputParameters, ResultSet resultSet, int iColumnCount) 
                                     throws SQLException, InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException, ClassNotFoundException, NotFoundException, NotValidException {
        Object _rowObject = outputParameters;
        
        // The output parameters object will be use only as container of row objects
        boolean _isObjectPerRow = condition.exists("@key=OutputRowObject");
        // When OutputRowObject is configured, each row gets a new instance of that class and the
        // output bean only collects rows.
        if (_isObjectPerRow) {
            _rowObject = Class.forName(condition.returnValue("@key=OutputRowObject;value")).newInstance();
        }
        // Get values from sp and set this values into result map. 
        for(int _index = 1; _index <= iColumnCount; _index++) {
            // Column numbers start at 1, as JDBC requires.
            Object _result = resultSet.getObject(_index);

            // Get the FieldParameter from Condition
            int _fullIndex = _index + configuredInputParameters.size();
            // If no Output parameter has that index the lookup result is used directly, so each
            // column needs a configured output.
            FieldParameter _fieldParameter = (FieldParameter) condition.findParameter(new StringBuffer().append("Output@index=")
                                                                                                        .append(_fullIndex)
                                                                                                        .toString());
            
            // Add the value into the map. Use map name not index
            PropertyUtils.setProperty(_rowObject, _fieldParameter.getMap(), _result);
        }
        if (_isObjectPerRow) {
            // Hands each row object to the method named by OutputRowMethod on the output bean,
            // e.g. an add method of a container.
            MethodUtils.invokeMethod(outputParameters, condition.returnValue("@key=OutputRowMethod;value"), _rowObject);
        }
    }

    
    /**
     * Crea el Prepared Statement que sirve para llamar a un Stored Procedure
     * 
     * @param connection
     * @return
     * @throws StoredProcedureException
     */
    protected CallableStatement createPreparedStatement(Connection connection,
                                                        Object parameters)
                                                             throws StoredProcedureException {
        // Any failure while building or binding the statement is logged and rethrown as
        // StoredProcedureException with only the message.
        try {
            String _statement = null;

            // Obtengo los valores de los parámetros de entrada del stored procedure.
            Map _inputParameters = getValues(parameters, configuredInputParameters);
    
            // Obtengo el statement
            _statement = getStatement(_inputParameters);
    
            logger.log(Priority.INFO, new StringBuffer().append("Statement: ")
                                                .append(_statement)
                                                .toString());
    
            // Obtengo el prepared statement
            CallableStatement _callableStatement = connection.prepareCall(_statement);
            // Subclasses extend this step; CallableStoredProcedure also registers output
            // parameters here.
            setParameters(_callableStatement, _inputParameters);
            
            return _callableStatement;
        } catch (Exception e) {
            logger.log(Priority.ERROR, e);
            throw new StoredProcedureException(e.getMessage());
        }
    }

    /**
     * Genero el statement a partir de los parametros de entrada
     * 
     * @param inputParameters
     * @return
     * @throws NotFoundException
     * @throws NotValidException
     */
    protected String getStatement(Map inputParameters) throws NotFoundException, NotValidException {
        // Only input values are counted, so the placeholder count equals the number of configured
        // inputs.
        String _statement = statementGenerator.generateStatement(name, inputParameters.values());
        
        return _statement;
    }

    /**
     * Configura en el statement los parámetros de entrada con sus valores
     * 
     * @param callableStatement
     * @param parameters
     * @throws NumberFormatException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws SQLException
     * @throws StoredProcedureException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    protected void setParameters(CallableStatement callableStatement,
                                 Map parameters)
                                     throws NumberFormatException, NoSuchMethodException, InvocationTargetException, 
                                            SQLException, StoredProcedureException, InstantiationException,
                                            IllegalAccessException {
        // Configuro los parametros
        Iterator _iter = parameters.entrySet().iterator();
        // Parameters are bound in map order, but each one goes to its own configured index, so the
        // order does not matter.
        while (_iter.hasNext()) {
            Map.Entry _entry = (Map.Entry) _iter.next();
            FieldParameter _fieldParameter = (FieldParameter) _entry.getKey();
            Object _value = _entry.getValue();

            // Configuro el parámetro con el valor.
            Type _setter = storedProceduresManager.getFieldSetter(_fieldParameter.getDatatype());
            if (logger.isLogging(Priority.DEBUG)) {
                logger.log(Priority.DEBUG, new StringBuffer().append("Setting input parameter ")
                                                    .append(_fieldParameter.getName())
                                                    .append(" with the value ")
                                                    .append(_value)
                                                    .append(" and the type: ")
                                                    .append(_setter.getType())
                                                    .toString());
            }
            // Each Type parses the configured index and throws NumberFormatException if it is not
            // numeric.
            _setter.setObject(callableStatement, _value, _fieldParameter);
        }
    }

    /** Obtiene el valor del object correspondiente a cada parámetro y genera un map
     * con el parametro y su valor correspondiente.
     * 
     * Esto permite poder utilizar el map en el Set que se utiliza para configurar los statements.
     * Si no se encuentra el valor asociado a un parametro requerido se tira una excepción.
     * 
     * @param parameters
     * @param configuredParameters
     * @return
     * @throws StoredProcedureException
     */
    protected Map getValues(Object parameters, Collection configuredParameters) throws StoredProcedureException {
        // Keyed by FieldParameter, so each configured parameter appears at most once.
        Map _values = new HashMap();
        
        Iterator _iter = configuredParameters.iterator();
        while (_iter.hasNext()) {
            FieldParameter _fieldParameter = (FieldParameter) _iter.next();
            try {
                Object _parameterValue = PropertyUtils.getProperty(parameters, _fieldParameter.getMap());
                // A null property value counts as missing, so every configured input is required
                // and none can be sent as SQL NULL through this path.
                if (_parameterValue == null) {
                    throw new StoredProcedureException();
                }
                _values.put(_fieldParameter, _parameterValue);
            } catch(Exception _exception) {
                if (logger.isLogging(Priority.DEBUG)) {
                    logger.log(Priority.DEBUG, new StringBuffer().append("The value for ")
                                                        .append(_fieldParameter.getMap())
                                                        .append(" was not found.")
                                                        .toString());
                }

                // The original cause is not chained; the first missing value aborts the whole
                // call.
                throw new StoredProcedureException(new StringBuffer().append("Not all the required parameters for ")
                                                                     .append(name)
                                                                     .append(" were found in ")
                                                                     .append(parameters)
                                                                     .toString());
            }
        }
        
        return _values;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }
    /**
     * @param _string The name to set.
     */
    public void setName(String _string) {
        name = _string;
    }
    /**
     * @return Returns the condition.
     */
    public Condition getCondition() {
        return condition;
    }
    /**
     * @return Returns the configuration.
     */
    public Configuration getConfiguration() {
        return configuration;
    }
    /**
     * @return Returns the logger.
     */
    public Logger getLogger() {
        return logger;
    }
    /**
     * @return StoredProceduresManager Returns the storedProceduresManager.
     */
    public StoredProceduresManager getStoredProceduresManager() {
        return storedProceduresManager;
    }
    /**
     * @param _condition The condition to set.
     */
    public void setCondition(Condition _condition) {
        condition = _condition;
    }
    /**
     * @param _configuration The configuration to set.
     */
    public void setConfiguration(Configuration _configuration) {
        configuration = _configuration;
    }
    /**
     * @param _logger The logger to set.
     */
    public void setLogger(Logger _logger) {
        logger = _logger;
    }
    /**
     * @param _manager The storedProceduresManager to set.
     */
    public void setStoredProceduresManager(StoredProceduresManager _manager) {
        storedProceduresManager = _manager;
    }
}
