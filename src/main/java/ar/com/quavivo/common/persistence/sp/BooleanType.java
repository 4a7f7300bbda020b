/*
 * Binds a Boolean to a stored procedure parameter at the position given by the field parameter's
 * index. getType reports JDBC BOOLEAN, which is used for null values and for registering output
 * parameters.
 */
package ar.com.quavivo.common.persistence.sp;

import ar.com.quavivo.common.persistence.sp.config.FieldParameter;

import java.sql.CallableStatement;
import java.sql.SQLException;

/** Tipo de dato para un Booleano.
 * 
 *  @see ar.com.quavivo.common.persistence.sp.Type
 */
public class BooleanType extends Type {

    public void setObject(CallableStatement callableStatement,
                          Object value,
                          FieldParameter fieldParameter)
                               throws SQLException {
        // The index is kept as text. A non-numeric index throws NumberFormatException before
        // anything is bound.
        int _parameterIndex= Integer.parseInt(fieldParameter.getIndex());
        if (value == null) {
            callableStatement.setNull(_parameterIndex, getType());
            return;
        }
        // The value must be a Boolean, or this cast throws ClassCastException.
        boolean _booleanValue = ((Boolean) value).booleanValue();
        callableStatement.setBoolean(_parameterIndex, _booleanValue);
    }

    /**
     * 
     * @see ar.com.quavivo.common.persistence.sp.Type#getType()
     */
    public int getType() {
        return java.sql.Types.BOOLEAN;
    }

}
