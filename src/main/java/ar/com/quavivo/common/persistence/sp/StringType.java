/*
 * Binds a string argument to a callable-statement parameter as VARCHAR. The parameter position is
 * taken from the field's configured index.
 */
package ar.com.quavivo.common.persistence.sp;

import ar.com.quavivo.common.persistence.sp.config.FieldParameter;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

public class StringType extends Type {

	public void setObject(CallableStatement _callableStatement, Object _value, FieldParameter _fieldParameter) throws SQLException {
		// The index is kept as text, so a non-numeric value throws NumberFormatException.
		int _parameterIndex = Integer.parseInt(_fieldParameter.getIndex());
		if (_value==null)
			_callableStatement.setNull(_parameterIndex,getType());
		_callableStatement.setString(_parameterIndex,(String)_value);
	}

	public int getType() {
		return Types.VARCHAR;
	}

}
