/*
 * Resolves the DataSource named by the RemoteDataSource configuration entry through the shared
 * Lookup, passing a fixed default name alongside the key.
 */
package ar.com.quavivo.common.util;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.naming.Lookup;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import javax.naming.NamingException;
import javax.sql.DataSource;

public class DataSourceUtils
{
	public static DataSource getDataSource(Condition _condition) throws NamingException, NotFoundException, NotValidException
	{
		return (DataSource) Lookup.getInstance().get(_condition.returnValue("@key=RemoteDataSource;value", "java:/VTOL-CD"));
	}
}
