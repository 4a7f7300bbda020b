/*
 * Stand-in for the DataDirect SQL Server JDBC driver class com.ddtek.jdbcx.sqlserver.SQLServerDataSource
 * (no registry serves it): naming.SqlServerDataDirectAdapter builds it and hands it out both as
 * DataSource and ConnectionPoolDataSource. Hands the work on to the served Microsoft driver
 * (com.microsoft.sqlserver:mssql-jdbc), which speaks to the same server.
 */
package com.ddtek.jdbcx.sqlserver;

import com.microsoft.sqlserver.jdbc.SQLServerConnectionPoolDataSource;

public class SQLServerDataSource extends SQLServerConnectionPoolDataSource {
}
