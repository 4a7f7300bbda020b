/*
 * Configures Oracle JDBC data sources from the user, password, server and optional MaxPoolSize
 * entries of a DataSourceReference, using the server entry as the connection URL. Both factory
 * methods build an OracleConnectionPoolDataSource and give it to an OracleConnectionCacheImpl.
 * createDataSource keeps and returns the cache, while createConnectionPoolDataSource returns the
 * pool data source. Both methods write the same pool data source field.
 */
package ar.com.quavivo.common.naming;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

import oracle.jdbc.pool.OracleConnectionPoolDataSource;

public class OracleAdapter extends Adapter {
    
    OracleConnectionPoolDataSource oracleConnectionPoolDataSource = null;
    OracleConnectionCacheImpl oracleConnectionCache = null;
    
    /**
     * Returns the stored instance once it is set, whether this method or createDataSource set it,
     * so later references with other settings have no effect.
     */
    protected ConnectionPoolDataSource createConnectionPoolDataSource(DataSourceReference reference) throws Exception {
        if(oracleConnectionPoolDataSource != null) {
            return oracleConnectionPoolDataSource;
        }
        oracleConnectionPoolDataSource = new OracleConnectionPoolDataSource();
        oracleConnectionPoolDataSource.setUser((String)reference.get("user").getContent());
        oracleConnectionPoolDataSource.setPassword((String)reference.get("password").getContent());
        oracleConnectionPoolDataSource.setURL((String)reference.get("server").getContent());
        OracleConnectionCacheImpl ocache = new OracleConnectionCacheImpl();

        // A missing MaxPoolSize gives a limit of 30. A content of "50" gives 50, and non-numeric
        // content throws NumberFormatException to the caller.
        if (reference.get("MaxPoolSize") != null)
            ocache.setMaxLimit(new Integer((String)reference.get("MaxPoolSize"). getContent()).intValue());
        else
            ocache.setMaxLimit(30);

        ocache.setConnectionPoolDataSource(oracleConnectionPoolDataSource);
        return oracleConnectionPoolDataSource;
    }

    protected DataSource createDataSource(DataSourceReference reference) throws Exception {
        
        
        // The cache is created once and reused for every later reference.
        if(oracleConnectionCache != null) {
            return oracleConnectionCache;
        }
        
        // Replaces the shared pool data source field, so a later createConnectionPoolDataSource
        // call returns this object.
        oracleConnectionPoolDataSource = new OracleConnectionPoolDataSource();
        oracleConnectionPoolDataSource.setUser((String)reference.get("user").getContent());
        oracleConnectionPoolDataSource.setPassword((String)reference.get("password").getContent());
        oracleConnectionPoolDataSource.setURL((String)reference.get("server").getContent());
        OracleConnectionCacheImpl ocache = new OracleConnectionCacheImpl();

        if (reference.get("MaxPoolSize") != null)
            ocache.setMaxLimit(new Integer((String)reference.get("MaxPoolSize"). getContent()).intValue());
        else
            ocache.setMaxLimit(30);

        ocache.setConnectionPoolDataSource(oracleConnectionPoolDataSource);

        oracleConnectionCache = ocache;
        return ocache;
    }
    
    protected String getClassName() {
        return "oracle.jdbc.pool.OracleDataSource";
    }
    
    protected String getConnectionPoolClassName() {
        return "oracle.jdbc.pool.OracleConnectionPoolDataSource";
    }
}
