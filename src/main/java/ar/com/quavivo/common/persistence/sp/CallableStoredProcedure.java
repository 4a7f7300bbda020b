package ar.com.quavivo.common.persistence.sp;

import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.persistence.sp.config.FieldParameter;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import java.lang.reflect.InvocationTargetException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;

/** Stored Procedure
 * 
 * @see ar.com.quavivo.common.persistence.sp.StoredProcedure
 */
public class CallableStoredProcedure extends StoredProcedure {

    /**
     * Ejecuta la llamada al Stored Procedure
     * 
     * @param connection
     */
    public void callStatement(Connection connection, Object inputParameters, Object outputParameters) throws StoredProcedureException {
        // Obtengo el prepared statement a través del cual se ejecutará la llamada.
        CallableStatement callableStatement = createPreparedStatement(connection, inputParameters);
        // Any failure while reading outputs, including a missing bean property, is logged and
        // rethrown as StoredProcedureException carrying only the message.
        try {
            // Ejecuto el stored procedure
            callableStatement.execute();

            // Guardo los parámetros de salida.
            Iterator _iter= configuredOutputParameters.iterator();
            // Output values are read by the positional index of each configured output parameter,
            // unlike the base class, which reads a result set.
            while (_iter.hasNext()) {
                FieldParameter _fieldParameter = (FieldParameter) _iter.next();
                
                // Leo el resultado
                Object _result = callableStatement.getObject(Integer.parseInt(_fieldParameter.getIndex()));
                if (logger.isLogging(Priority.DEBUG)) {
                    logger.log(Priority.DEBUG,
                               new StringBuffer().append("Name: ").append(_fieldParameter.getMap())
                                                 .append(" Value: ").append(_result)
                                                 .toString());
                }
                // JDBC reads a SMALLINT as an Integer: a value is converted to its property's type.
                Class _propertyType = PropertyUtils.getPropertyType(outputParameters, _fieldParameter.getMap());
                if (_result != null && _propertyType != null && !_propertyType.isInstance(_result)) {
                    _result = ConvertUtils.convert(_result, _propertyType);
                }
                // Writes the value into the property named by the parameter's map attribute, so
                // that name must exist on the output bean.
                PropertyUtils.setProperty(outputParameters,
                                          _fieldParameter.getMap(),
                                          _result);
            }
        } catch (Exception e) {
            logger.log(Priority.ERROR, e);
            throw new StoredProcedureException(e.getMessage());
        } finally {
            try {
                callableStatement.close();
            } catch (SQLException e) {
                logger.log(Priority.ERROR, e);
            }
        }
    }

    /**
     * Genero el statement a partir de los parametros de entrada y de salida
     * 
     * @param inputParameters
     * @return
     * @throws NotFoundException
     * @throws NotValidException
     */
    protected String getStatement(Map inputParameters) throws NotFoundException, NotValidException {
        // Output parameters are passed too so the generated call has one placeholder per input
        // plus one per output, e.g. 2 inputs and 1 output give (?,?,?).
        Collection _configuredOutputParameters =  condition.getParameters("Output");
        String _statement = statementGenerator.generateStatement(name, inputParameters.values(), _configuredOutputParameters);
        
        return _statement;
    }

    /**
     * Configura los parámetros de entrada y registra los de salida
     */
    protected void setParameters(CallableStatement callableStatement, Map parameters) 
            throws NumberFormatException, NoSuchMethodException, InvocationTargetException, SQLException, 
                   StoredProcedureException, InstantiationException, IllegalAccessException {
        // Inputs are bound first; outputs are then registered on their own indexes with the SQL
        // type of their configured datatype.
        super.setParameters(callableStatement, parameters);
        
        // Configure the output parameters
        Iterator _iter= configuredOutputParameters.iterator();
        while (_iter.hasNext()) {
            FieldParameter _fieldParameter = (FieldParameter) _iter.next();
            Type _setter = storedProceduresManager.getFieldSetter(_fieldParameter.getDatatype());
            callableStatement.registerOutParameter(Integer.parseInt(_fieldParameter.getIndex()), _setter.getType());
        }
    }

}
