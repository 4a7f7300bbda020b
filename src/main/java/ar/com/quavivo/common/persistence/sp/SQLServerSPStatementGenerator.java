/*
 * Supplies the same parentheses as the Oracle generator. With the base class's fixed call keyword,
 * three parameters yield {call name(?,?,?)} and no parameters yield {call name()}.
 */
package ar.com.quavivo.common.persistence.sp;

public class SQLServerSPStatementGenerator extends StoredProcedureStatementGenerator {
    /**
     * 
     * @see ar.com.quavivo.common.persistence.sp.StoredProcedureStatementGenerator#getEndSeparator()
     */
    protected String getEndSeparator() {
        return ")";
    }

    /**
     * 
     * @see ar.com.quavivo.common.persistence.sp.StoredProcedureStatementGenerator#getInitSeparator()
     */
    protected String getInitSeparator() {
        return "(";
    }

    /**
     * 
     * @see ar.com.quavivo.common.persistence.sp.StoredProcedureStatementGenerator#getInitStatement()
     */
    protected String getInitStatement() {
        return "execute ";
    }

}
