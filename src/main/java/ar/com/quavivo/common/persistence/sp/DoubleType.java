/*
 * Binds a Double to a stored procedure parameter at the field parameter's index and sends SQL NULL
 * of type DOUBLE when the value is null. getType also supplies the type for registering output
 * parameters.
 */
package ar.com.quavivo.common.persistence.sp;

import ar.com.quavivo.common.persistence.sp.config.FieldParameter;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * Tipo de dato para un Double
 * 
 *  @see ar.com.quavivo.common.persistence.sp.Type
 */
public class DoubleType extends Type {

    public void setObject(CallableStatement callableStatement,
                          Object value, 
                          FieldParameter fieldParameter) 
                                  throws SQLException {
        int _parameterIndex = Integer.parseInt(fieldParameter.getIndex());
        if (value == null) {
            callableStatement.setNull(_parameterIndex, getType());
            return;
        }
        // Any value other than a Double, such as an Integer or a Float, fails this cast with
        // ClassCastException.
        callableStatement.setDouble(_parameterIndex, ((Double) value).doubleValue());
    }

    /**
     * 
     * @see ar.com.quavivo.common.persistence.sp.Type#getType()
     * 
     * @return java.sql.Types.DOUBLE
     */
    public int getType() {
        return java.sql.Types.DOUBLE;
    }

}
