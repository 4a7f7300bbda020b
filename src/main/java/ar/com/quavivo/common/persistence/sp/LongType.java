package ar.com.quavivo.common.persistence.sp;

import ar.com.quavivo.common.persistence.sp.config.FieldParameter;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * Tipo de dato para un Long
 * 
 *  @see ar.com.quavivo.common.persistence.sp.Type
 */
public class LongType extends Type {

    public void setObject(CallableStatement callableStatement,
                          Object value,
                          FieldParameter fieldParameter) 
                                  throws SQLException {
        // A non-numeric configured index throws NumberFormatException.
        int _parameterIndex= Integer.parseInt(fieldParameter.getIndex());
        // A null value is sent as SQL NULL of the BIGINT type.
        if (value == null) {
            callableStatement.setNull(_parameterIndex, getType());
            return;
        }
        // Any non-Long value fails here with ClassCastException.
        callableStatement.setLong(_parameterIndex, ((Long) value).longValue());
    }

    /**
     * 
     * @see ar.com.quavivo.common.persistence.sp.Type#getType()
     * 
     * @return java.sql.Types.BIGINT
     */
    public int getType() {
        // Used for null binding and for output registration.
        return java.sql.Types.BIGINT;
    }

}
