package ar.com.quavivo.common.naming;

import com.informix.jdbcx.IfxConnectionPoolDataSource;
import com.informix.jdbcx.IfxDataSource;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

/**
 * Builds Informix data sources from the string entries of a DataSourceReference; the pooled one is
 * created once per adapter and reused.
 */
public class InformixAdapter extends Adapter {
    
    IfxConnectionPoolDataSource ifxConnectionPoolDataSource = null;
    
    /**
     * Synchronized so concurrent first calls build only one pool data source; every later call
     * returns it and ignores the reference passed in.
     */
    protected synchronized ConnectionPoolDataSource createConnectionPoolDataSource(DataSourceReference reference) throws Exception {
        if(ifxConnectionPoolDataSource != null) {
            return ifxConnectionPoolDataSource;
        }
        IfxConnectionPoolDataSource ds = new IfxConnectionPoolDataSource();
        // Minimum and initial pool size are both 10, so the pool starts at its floor.
        ds.setIfxCPMMinPoolSize(10); // osea, el minimo de conexiones abiertas en el pool luego de ser creado
        ds.setIfxCPMInitPoolSize(10); // osea, la cantidad inicial de conexiones (idealmente igual al valor de setIfxCPMMinPoolSize() )
        // Connections live at most 7200 seconds (two hours); the minimum age below is 3600 seconds
        // (one hour).
        ds.setIfxCPMAgeLimit(7200L); // osea, el tiempo limite en segundos que va a vivir una conexion en el pool. 0 = ilimitados
        ds.setIfxCPMMinAgeLimit(3600L); //osea, el tiempo minimo de conexion que deja en el pool antes de empezar a cerrarlas y desplazar el patron de IfxCPMInitPoolSize
        ds.setDataSourceName((String)reference.get("name").getContent());
        ds.setServerName((String)reference.get("server").getContent());
        ds.setDatabaseName((String)reference.get("database").getContent());
        ds.setUser((String)reference.get("user").getContent());
        ds.setPassword((String)reference.get("password").getContent());
        ds.setIfxIFXHOST((String) reference.get("host").getContent());
        // The port entry must hold a decimal string; anything else throws NumberFormatException
        // before the field is cached.
        ds.setPortNumber(Integer.parseInt((String)reference.get("port").getContent()));
        // Cached only after every setter succeeded, so a failed build is retried on the next call.
        ifxConnectionPoolDataSource = ds;
        return ifxConnectionPoolDataSource;
    }

    /**
     * Not cached: each call returns a new, unpooled data source.
     */
    protected DataSource createDataSource(DataSourceReference reference) throws Exception {
        IfxDataSource ds = new IfxDataSource();
        ds.setServerName((String)reference.get("server").getContent());
        ds.setDatabaseName((String)reference.get("database").getContent());
        ds.setUser((String)reference.get("user").getContent());
        ds.setPassword((String)reference.get("password").getContent());
        ds.setIfxIFXHOST((String) reference.get("host").getContent());
        ds.setPortNumber(Integer.parseInt((String)reference.get("port").getContent()));
        ds.setDataSourceName((String)reference.get("name").getContent());
        return ds;
    }
    
    protected String getClassName() {
        return "com.informix.jdbcx.IfxDataSource";
    }
    
    protected String getConnectionPoolClassName() {
        return "com.informix.jdbcx.IfxConnectionPoolDataSource";
    }
}
