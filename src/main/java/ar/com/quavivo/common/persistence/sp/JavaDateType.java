/*
 * Binds a java.util.Date to a DATE parameter by wrapping it as a java.sql.Date. A null value
 * becomes SQL NULL of type DATE.
 */
package ar.com.quavivo.common.persistence.sp;

import ar.com.quavivo.common.persistence.sp.config.FieldParameter;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.Date;

/**
 * Tipo de dato para una java.util.Date
 * 
 *  @see ar.com.quavivo.common.persistence.sp.Type
 */
public class JavaDateType extends Type {

    public void setObject(CallableStatement callableStatement,
                          Object value,
                          FieldParameter fieldParameter) 
                                  throws SQLException {
        int _parameterIndex = Integer.parseInt(fieldParameter.getIndex());                              
        if (value == null) {
            callableStatement.setNull(_parameterIndex, getType());
            return;
        }
        Date _date = (Date) value;
        // setDate accepts only java.sql.Date, so a new one is built from the same millisecond
        // count.
        callableStatement.setDate(_parameterIndex, new java.sql.Date(_date.getTime()));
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
