/*
 * Binds a java.sql.Date to a stored procedure parameter at the field parameter's index. getType
 * reports JDBC DATE, which is used for null values and for registering output parameters.
 */
package ar.com.quavivo.common.persistence.sp;

import ar.com.quavivo.common.persistence.sp.config.FieldParameter;

import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.SQLException;

/**
 * Tipo de dato para un java.sql.Date
 * 
 *  @see ar.com.quavivo.common.persistence.sp.Type
 */
public class DateType extends Type {

    public void setObject(CallableStatement callableStatement,
                          Object value,
                          FieldParameter fieldParameter) 
                                  throws SQLException {
        // The index text is parsed to the JDBC parameter position, so "2" means the second
        // placeholder.
        int _parameterIndex = Integer.parseInt(fieldParameter.getIndex());
        if (value == null) {
            callableStatement.setNull(_parameterIndex, getType());
        }
        // A java.util.Date that is not a java.sql.Date fails this cast. JavaDateType converts such
        // values instead.
        Date _date = (Date) value;
        callableStatement.setDate(_parameterIndex, _date);
    }

    /**
     * 
     * @see ar.com.quavivo.common.persistence.sp.Type#getType()
     * 
     * @return java.sql.Types.DATE
     */
    public int getType() {
        return java.sql.Types.DATE;
    }

}
