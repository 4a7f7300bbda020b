package ar.com.quavivo.common.naming;

import javax.naming.Reference;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

/**
 * Each subclass serves only the reference class names it reports; a null name means that kind of
 * source is not offered.
 */
public abstract class Adapter 
{
	abstract protected ConnectionPoolDataSource createConnectionPoolDataSource(DataSourceReference _dataSourceReference) throws Exception;

	/**
	 * Builds the pooled data source only when the reference names this adapter's pool class.
	 */
	public ConnectionPoolDataSource createConnectionPoolDataSource(Reference	_reference) throws Exception
	{
		// Returning null rather than throwing lets a JNDI factory fall through when the class name
		// does not match.
		if ( ( getConnectionPoolClassName() != null ) && ( getConnectionPoolClassName().equals(_reference.getClassName())	))
			return createConnectionPoolDataSource((DataSourceReference)_reference);
		else
			return null;
	}

	abstract protected DataSource createDataSource(DataSourceReference _dataSourceReference) throws Exception;

	/**
	 * Builds the data source only when the reference names this adapter's data source class.
	 */
	public DataSource	createDataSource(Reference _reference) throws Exception
	{
		// The cast assumes the reference is a DataSourceReference whenever the names match.
		if ( ( getClassName() != null ) && ( getClassName().equals(_reference.getClassName())	))
			return createDataSource((DataSourceReference)_reference);
		else
			return null;
	}

	abstract protected String	getClassName();

	abstract	protected String getConnectionPoolClassName();
}
