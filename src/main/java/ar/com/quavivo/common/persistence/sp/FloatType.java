package ar.com.quavivo.common.persistence.sp;

import ar.com.quavivo.common.persistence.sp.config.FieldParameter;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * Tipo de dato para un Float
 * 
 *  @see ar.com.quavivo.common.persistence.sp.Type
 */
public class FloatType extends Type {

    public void setObject(CallableStatement callableStatement,
                          Object value,
                          FieldParameter fieldParameter)
                                  throws SQLException {
        // A non-numeric configured index throws NumberFormatException.
        int _parameterIndex= Integer.parseInt(fieldParameter.getIndex());
        // A null value is sent as SQL NULL of the REAL type.
        if (value == null) {
            callableStatement.setNull(_parameterIndex, getType());
            return;
        }
        // Any non-Float value fails here with ClassCastException.
        callableStatement.setFloat(_parameterIndex, ((Float) value).floatValue());
    }

    /**
     * 
     * @see ar.com.quavivo.common.persistence.sp.Type#getType()
     * 
     * @return java.sql.Types.REAL
     */
    public int getType() {
        // Used for null binding and for registering output parameters of this datatype.
        return java.sql.Types.REAL;
    }

}
