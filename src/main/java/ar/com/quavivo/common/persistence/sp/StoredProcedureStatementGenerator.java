package ar.com.quavivo.common.persistence.sp;

import java.util.Collection;

/** Genera el statement para la llamada a un stored procedure.
 * 
 */
public abstract class StoredProcedureStatementGenerator {
    /**
     * JDBC placeholder; one is written for each parameter.
     */
    protected final String parameterIdentifier = "?";
    protected final String parameterSeparator = ",";

    /** Generador del statement que se utiliza para llamar al Stored Procedure
     * Solamente tiene en cuenta los parámetros de entrada.
     * 
     * @param storeProcedueString
     * @param inputParameters
     * @return
     */
    public String generateStatement(String storeProcedueString, Collection inputParameters) {
        // Passing null for outputs means only the inputs are counted.
        return generateStatement(storeProcedueString, inputParameters, null);
    }
    
    /** Recibe los parámetros de entrada y de salida y genera el statement Invoke of the Stored Procedure
     * 
     * @param storedProcedureString
     * @param inputParameters
     * @param outputParameters
     * @return
     */
    public String generateStatement(String storedProcedureString, Collection inputParameters, Collection outputParameters) {
        // Produces the JDBC escape form, e.g. a name P with 2 inputs and 1 output gives "{call
        // P(?,?,?)}".
        StringBuffer _stringBuffer = new StringBuffer();
        int _iNbrOfParams = inputParameters.size();
        
        _stringBuffer.append(getStartCallStatement());
        _stringBuffer.append(getCallStatement());
        _stringBuffer.append(" ");
        
        // For callable stored procedures should add the output parameters to count of the input parameters in order to indicate the correct position.
        if (outputParameters != null) {
            // Outputs are counted after inputs, matching the output indexes that follow the input
            // ones.
            _iNbrOfParams += outputParameters.size();
        }
        
        // Agrego el nombre del stored procedure
        _stringBuffer.append(storedProcedureString);
        
        // Creo los parámetros
        createParameters(_stringBuffer, _iNbrOfParams);
    
        // Finalizo la llamada al Stored Procedure
        _stringBuffer.append(getEndCallStatement());
        
        return _stringBuffer.toString();
    }

    /**
     * Generate the parameter placeholders in the call statement
     * 
     * @param _stringBuffer
     * @param _iSize
     */
    protected void createParameters(StringBuffer _stringBuffer, int _iSize) {
        _stringBuffer.append(getInitSeparator());
        // With a size of zero only the separators are written, giving "()".
        for(int _iIndex = 0; _iIndex < _iSize; _iIndex++) {
            _stringBuffer.append(parameterIdentifier); // Posición de reemplazo para el parámetro.
            // No separator is added after the last placeholder.
            if ((_iIndex + 1) < _iSize) {
                _stringBuffer.append(parameterSeparator);
            }
        }
        _stringBuffer.append(getEndSeparator());
    }

    protected abstract String getEndSeparator();

    protected abstract String getInitSeparator();

    protected abstract String getInitStatement();
    
    /**
     * Obtengo la palabra clave para el call del Stored Procedure
     * @return String
     */
    protected String getCallStatement() {
        // Used as the keyword for every generator, whatever getInitStatement returns.
        return "call";
    }

    /**
     * Obtengo el caracter que finaliza la llamada al Store Procedure
     * @return String
     */
    protected String getEndCallStatement() {
        return "}";
    }
    
    
    /**
     * Obtengo el caracter que comienza la llamada al Store Procedure
     * @return String
     */
    protected String getStartCallStatement() {
        return "{";
    }
    

}
