/*
 * Stores a Boolean in an INTEGER column, binding 1 for true and 0 for false; only the write path
 * is overridden here.
 */
package ar.com.quavivo.common.persistence;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import net.sf.hibernate.type.BooleanType;

/**
 * Hibernate boolean type stored as an integer (1 for true, 0 for false).
 */
public class IntBooleanType extends BooleanType {

    protected final int getTrueInt() {
        return 1;
    }

    protected final int getFalseInt() {
        return 0;
    }

    public String getName() {
        return "intBoolean";
    }

    public int sqlType() {
        return Types.INTEGER;
    }

    public void set(PreparedStatement st, Object value, int index)
            throws SQLException {
        st.setInt(index, toInt(value));
    }

    private int toInt(Object value) {
        // The value must be a non-null Boolean; for example, Boolean.TRUE binds 1.
        return ((Boolean) value).booleanValue() ? getTrueInt() : getFalseInt();
    }

}
