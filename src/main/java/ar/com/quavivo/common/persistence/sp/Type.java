/*
 * Base contract for binding one value into a CallableStatement and reporting its java.sql.Types
 * code.
 */
package ar.com.quavivo.common.persistence.sp;

import ar.com.quavivo.common.persistence.sp.config.FieldParameter;

import java.sql.CallableStatement;
import java.sql.SQLException;

public abstract class Type {
	 public abstract void setObject(CallableStatement _callableStatement, Object _value, FieldParameter _fieldParameter) throws SQLException;
	 public abstract int getType();
}
