/*
 * Binds an Integer to the parameter position named by the field parameter's index. getType reports
 * JDBC INTEGER, which is used for null values and, for callable procedures, for registering output
 * parameters.
 */
package ar.com.quavivo.common.persistence.sp;

import ar.com.quavivo.common.persistence.sp.config.FieldParameter;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * Tipo de dato para un Integer
 * 
 *  @see ar.com.quavivo.common.persistence.sp.Type
 */
public class IntegerType extends Type {

    /**
     * 
     * @see ar.com.quavivo.common.persistence.sp.Type#setObject(java.sql.CallableStatement, java.lang.Object, ar.com.quavivo.common.persistence.sp.config.FieldParameter)
     */
    public void setObject(CallableStatement callableStatement,
                          Object value,
                          FieldParameter fieldParameter)
                                  throws SQLException {
        // An index of "3" binds the third placeholder. A non-numeric index throws
        // NumberFormatException before anything is bound.
        int _parameterIndex= Integer.parseInt(fieldParameter.getIndex());
        if (value == null) {
            // Returning here keeps the unboxing below from failing on a null value.
            callableStatement.setNull(_parameterIndex, getType());
            return;
        }
        int _intValue = ((Integer) value).intValue();
        callableStatement.setInt(_parameterIndex, _intValue);
    }

    /**
     * 
     * @see ar.com.quavivo.common.persistence.sp.Type#getType()
     */
    public int getType() {
        return java.sql.Types.INTEGER;
    }

}
