/*
 * Builds a plain tyrex EnabledDataSource from reference addresses. The pooled path always yields
 * null, both because its method returns null and because a null pool class name makes Adapter skip
 * it.
 */
package ar.com.quavivo.common.naming;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

import tyrex.resource.jdbc.xa.EnabledDataSource;

public class GenericAdapter extends Adapter
{
	protected ConnectionPoolDataSource createConnectionPoolDataSource(DataSourceReference dataSourceReference)
		throws Exception {
		return null;
	}

	protected DataSource createDataSource(DataSourceReference _dataSourceReference) throws Exception
	{
		EnabledDataSource _dataSource = new EnabledDataSource();
		
		// The driver name comes from the database address and the driver class from the driver
		// address; user and password addresses are also expected.
		_dataSource.setDriverName((String)_dataSourceReference.get("database").getContent());
		_dataSource.setUser((String)_dataSourceReference.get("user").getContent());
		_dataSource.setPassword((String)_dataSourceReference.get("password").getContent());
		_dataSource.setDriverClassName((String)_dataSourceReference.get("driver").getContent());
		return _dataSource;
	}

	protected String getClassName()
	{
		// The reference's class name must equal this for createDataSource to be called.
		return "tyrex.resource.jdbc.xa.EnabledDataSource";
	}

	protected String getConnectionPoolClassName()
	{
		return null;
	}
}
