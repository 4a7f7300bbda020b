/*
 * Configures SQL Server data sources through the DataDirect driver class, from the database, user,
 * password, server and optional port entries of a DataSourceReference. That one class is returned
 * both as the pooled and as the plain data source, so both class-name methods name it. The pooled
 * instance is created once and reused; createDataSource builds a new one on each call. Unlike the
 * Microsoft variant, no select method is set.
 */
package ar.com.quavivo.common.naming;

import com.ddtek.jdbcx.sqlserver.SQLServerDataSource;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

public class SqlServerDataDirectAdapter extends Adapter {
    
    SQLServerDataSource sqlServerDataSource = null;
    

    protected ConnectionPoolDataSource createConnectionPoolDataSource(DataSourceReference reference) throws Exception {
        // Any failure, such as non-numeric port content, is printed and null is returned instead
        // of an exception.
        try {
            if (sqlServerDataSource != null) {
                return sqlServerDataSource;
            }
            // The field is assigned before configuration, so if a setter throws, later calls
            // return this instance as it stands.
            sqlServerDataSource = new SQLServerDataSource();
            sqlServerDataSource.setDatabaseName((String) reference.get("database").getContent());
            sqlServerDataSource.setUser((String) reference.get("user").getContent());
            sqlServerDataSource.setPassword((String) reference.get("password").getContent());
            sqlServerDataSource.setServerName((String) reference.get("server").getContent());
            // Without a port entry, the object keeps the port it was created with.
            if (reference.get("port") != null)
                sqlServerDataSource.setPortNumber(Integer.parseInt((String) reference.get("port").getContent()));
            
            return sqlServerDataSource;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    protected DataSource createDataSource(DataSourceReference reference) throws Exception {
        try {
            // Built anew on every call and never stored.
            SQLServerDataSource dataSource = new SQLServerDataSource();
            dataSource.setDatabaseName((String) reference.get("database").getContent());
            dataSource.setUser((String) reference.get("user").getContent());
            dataSource.setPassword((String) reference.get("password").getContent());
            dataSource.setServerName((String) reference.get("server").getContent());
            if (reference.get("port") != null)
                dataSource.setPortNumber(Integer.parseInt((String) reference.get("port").getContent()));
            
            return dataSource;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    protected String getClassName() {
        return "com.ddtek.jdbcx.sqlserver.SQLServerDataSource";
    }

    protected String getConnectionPoolClassName() {
        return "com.ddtek.jdbcx.sqlserver.SQLServerDataSource";
    }
}
