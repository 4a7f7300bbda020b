/*
 * Builds DB2 data sources, pooled or plain, from the same four reference addresses. Adapter picks
 * which one by comparing the reference's class name with getClassName or
 * getConnectionPoolClassName.
 */
package ar.com.quavivo.common.naming;

import COM.ibm.db2.jdbc.DB2ConnectionPoolDataSource;
import COM.ibm.db2.jdbc.DB2DataSource;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

public class DB2Adapter extends Adapter
{
	/**
	 * Expects database, user, password and server addresses on the reference.
	 */
	protected ConnectionPoolDataSource createConnectionPoolDataSource(DataSourceReference _dataSourceReference) throws Exception
	{
		DB2ConnectionPoolDataSource _db2ConnectionPoolDataSource = new DB2ConnectionPoolDataSource();
		
		_db2ConnectionPoolDataSource.setDatabaseName((String)_dataSourceReference.get("database").getContent());
		_db2ConnectionPoolDataSource.setUser((String)_dataSourceReference.get("user").getContent());
		_db2ConnectionPoolDataSource.setPassword((String)_dataSourceReference.get("password").getContent());
		_db2ConnectionPoolDataSource.setServerName((String)_dataSourceReference.get("server").getContent());
		
		return _db2ConnectionPoolDataSource; 
	}

	/**
	 * Same addresses and settings as the pooled variant.
	 */
	protected DataSource createDataSource(DataSourceReference _dataSourceReference) throws Exception
	{
		DB2DataSource _dataSource = new DB2DataSource();
		
		_dataSource.setDatabaseName((String)_dataSourceReference.get("database").getContent());
		_dataSource.setUser((String)_dataSourceReference.get("user").getContent());
		_dataSource.setPassword((String)_dataSourceReference.get("password").getContent());
		_dataSource.setServerName((String)_dataSourceReference.get("server").getContent());
		
		return _dataSource;
	}

	/**
	 * The reference's class name must match this for the plain path.
	 */
	protected String	getClassName()
	{
		return "COM.ibm.db2.jdbc.DB2DataSource";
	}

	/**
	 * The reference's class name must match this for the pooled path.
	 */
	protected String getConnectionPoolClassName()
	{
		return "COM.ibm.db2.jdbc.DB2ConnectionPoolDataSource";
	}	
}
