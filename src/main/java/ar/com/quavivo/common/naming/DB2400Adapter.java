/*
 * Builds a pooled AS/400 JDBC data source from a data source reference's string addresses and adds
 * fixed driver settings. Only the pooled path yields a result, because getClassName returns null
 * and Adapter then answers plain data source requests with null.
 */
package ar.com.quavivo.common.naming;

import com.ibm.as400.access.AS400JDBCConnectionPoolDataSource;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

public class DB2400Adapter extends Adapter
{
	
	/**
	 * Expects server, user, password and database addresses on the reference, since each lookup is
	 * dereferenced directly.
	 */
	protected ConnectionPoolDataSource createConnectionPoolDataSource(DataSourceReference _dataSourceReference) throws Exception
	{
		AS400JDBCConnectionPoolDataSource _as400JDBCConnectionPoolDataSource = new AS400JDBCConnectionPoolDataSource();
		
		_as400JDBCConnectionPoolDataSource.setServerName((String)_dataSourceReference.get("server").getContent());
		_as400JDBCConnectionPoolDataSource.setUser((String)_dataSourceReference.get("user").getContent());
		_as400JDBCConnectionPoolDataSource.setPassword((String)_dataSourceReference.get("password").getContent());
		
		_as400JDBCConnectionPoolDataSource.setDatabaseName((String)_dataSourceReference.get("database").getContent());
		// The database address also supplies the library list.
		_as400JDBCConnectionPoolDataSource.setLibraries((String)_dataSourceReference.get("database").getContent());
		
		// These driver settings are fixed here and not taken from the reference.
		_as400JDBCConnectionPoolDataSource.setTimeFormat("iso");
		_as400JDBCConnectionPoolDataSource.setErrors("full");
		_as400JDBCConnectionPoolDataSource.setNaming("sql");
		_as400JDBCConnectionPoolDataSource.setCursorHold(false);
		_as400JDBCConnectionPoolDataSource.setPrompt(false);
		
		return _as400JDBCConnectionPoolDataSource; 
	}

	protected DataSource createDataSource(DataSourceReference _dataSourceReference) throws Exception
	{
		return null;
	}

	/**
	 * A null name makes Adapter.createDataSource(Reference) return null without calling
	 * createDataSource.
	 */
	protected String	getClassName()
	{
		return null;
	}

	/**
	 * The pooled path runs only when the reference's class name equals this string.
	 */
	protected String getConnectionPoolClassName()
	{
		return "com.ibm.as400.access.AS400JDBCConnectionPoolDataSource";
	}
}
