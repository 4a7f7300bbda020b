/*
 * Stand-in for IBM's old DB2 "app" JDBC driver class COM.ibm.db2.jdbc.DB2ConnectionPoolDataSource
 * (no registry serves it): naming.DB2Adapter builds it. Hands the work on to the served IBM Data
 * Server driver (com.ibm.db2:jcc), whose pool data source has the same setters.
 */
package COM.ibm.db2.jdbc;

public class DB2ConnectionPoolDataSource extends com.ibm.db2.jcc.DB2ConnectionPoolDataSource {
}
