/*
 * Stand-in for the old Microsoft SQL Server 2000 JDBC driver class
 * com.microsoft.jdbcx.sqlserver.SQLServerDataSource (no registry serves it): naming.SqlServerAdapter
 * builds it and hands it out both as DataSource and ConnectionPoolDataSource. Hands the work on to
 * the served Microsoft driver (com.microsoft.sqlserver:mssql-jdbc).
 */
package com.microsoft.jdbcx.sqlserver;

import com.microsoft.sqlserver.jdbc.SQLServerConnectionPoolDataSource;

public class SQLServerDataSource extends SQLServerConnectionPoolDataSource {
}
