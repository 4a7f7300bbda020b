/*
 * Configures Microsoft SQL Server data sources from the database, user, password, server and
 * optional port entries of a DataSourceReference, with select method Cursor. The driver's
 * SQLServerDataSource serves as both the plain and the pooled data source, so both class-name
 * methods name it. The pooled instance is created once and then reused, while createDataSource
 * builds a new one on each call.
 */
package ar.com.quavivo.common.naming;

import com.microsoft.jdbcx.sqlserver.SQLServerDataSource;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

public class SqlServerAdapter extends Adapter {
    
    SQLServerDataSource sqlServerDataSource = null;
    
    protected ConnectionPoolDataSource createConnectionPoolDataSource(DataSourceReference reference) throws Exception {
        // Any failure, such as a port content of "abc", is printed and null is returned instead of
        // an exception.
        try {
            if (sqlServerDataSource != null) {
                return sqlServerDataSource;
            }
            // The field is set before the setters run, so if one of them throws, later calls
            // return this instance as it stands.
            sqlServerDataSource = new SQLServerDataSource();
            sqlServerDataSource.setDatabaseName((String) reference.get("database").getContent());
            sqlServerDataSource.setUser((String) reference.get("user").getContent());
            sqlServerDataSource.setPassword((String) reference.get("password").getContent());
            sqlServerDataSource.setServerName((String) reference.get("server").getContent());
            sqlServerDataSource.setSelectMethod("Cursor");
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
            // A fresh object on every call, unlike the cached pooled instance.
            SQLServerDataSource dataSource = new SQLServerDataSource();
            dataSource.setDatabaseName((String) reference.get("database").getContent());
            dataSource.setUser((String) reference.get("user").getContent());
            dataSource.setPassword((String) reference.get("password").getContent());
            dataSource.setServerName((String) reference.get("server").getContent());
            dataSource.setSelectMethod("Cursor");
            if (reference.get("port") != null)
                dataSource.setPortNumber(Integer.parseInt((String) reference.get("port").getContent()));
            
            
            return dataSource;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    protected String getClassName() {
        return "com.microsoft.jdbcx.sqlserver.SQLServerDataSource";
    }

    protected String getConnectionPoolClassName() {
        return "com.microsoft.jdbcx.sqlserver.SQLServerDataSource";
    }
}
