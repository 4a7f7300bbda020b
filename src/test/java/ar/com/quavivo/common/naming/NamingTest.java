/*
 * Starts the framework with the naming overlay once per class and reads entries under
 * java:comp/env/jdbc/ through Lookup. The tests run SQL through the generic data source, check
 * that each listed vendor entry has exactly the expected class and bean properties, and check that
 * an unbound name yields null.
 */
package ar.com.quavivo.common.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.sql.DataSource;

import org.apache.commons.beanutils.PropertyUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.support.FrameworkTestSupport;

/**
 * The container started with NAMING=true binds the DATASOURCE collection (overlay naming: the
 * shipped configuration plus one datasource per vendor adapter).
 */
public class NamingTest {

	@BeforeClass
	public static void start() throws Exception {
		ContainerServer containerServer = FrameworkTestSupport.start("naming");
		containerServer.setNaming();
	}

	private static Object lookup(String name) throws Exception {
		// Builds the full name from the short one, so "oracle" becomes java:comp/env/jdbc/oracle.
		// The result is returned uncast, so each caller picks the type it expects.
		return Lookup.getInstance().get("java:comp/env/jdbc/" + name);
	}

	@Test
	public void theGenericDatasourceRunsAQueryOnTheDatabase() throws Exception {
		DataSource dataSource = (DataSource) lookup("framework");
		try (Connection connection = dataSource.getConnection()) {
			// The same connection creates, fills and then reads the table, so the row is visible
			// to the query without a separate commit.
			connection.createStatement().execute("create table item (code int, name varchar(20))");
			connection.createStatement().execute("insert into item values (7, 'pen')");
			ResultSet resultSet = connection.createStatement().executeQuery("select name from item where code = 7");
			resultSet.next();
			assertEquals("pen", resultSet.getString(1));
		}
	}

	@Test
	public void eachVendorAdapterBuildsItsVendorsDataSource() throws Exception {
		// This entry is a connection cache rather than a bare vendor object. Its pool limit is
		// checked first, and then the pool data source it wraps goes through check.
		OracleConnectionCacheImpl oracle = (OracleConnectionCacheImpl) lookup("oracle");
		assertEquals(5, oracle.getMaxTotal());
		check(oracle.getConnectionPoolDataSource(), oracle.jdbc.pool.OracleConnectionPoolDataSource.class,
				"URL", "jdbc:oracle:thin:@//127.0.0.1:1521/sales", "user", "ora");
		check(lookup("informix"), com.informix.jdbcx.IfxDataSource.class,
				"ifxIFXHOST", "127.0.0.1", "portNumber", 9088, "serverName", "ol_sales", "databaseName", "sales", "user", "ifx");
		check(lookup("informixpool"), com.informix.jdbcx.IfxConnectionPoolDataSource.class,
				"ifxIFXHOST", "127.0.0.1", "portNumber", 9088, "databaseName", "sales", "user", "ifx");
		check(lookup("db2"), COM.ibm.db2.jdbc.DB2DataSource.class,
				"serverName", "127.0.0.1", "databaseName", "sales", "user", "db2");
		check(lookup("db2400"), com.ibm.as400.access.AS400JDBCConnectionPoolDataSource.class,
				"serverName", "127.0.0.1", "databaseName", "SALES", "libraries", "SALES", "user", "AS4");
		check(lookup("sqlserver"), com.microsoft.jdbcx.sqlserver.SQLServerDataSource.class,
				"serverName", "127.0.0.1", "portNumber", 1433, "databaseName", "sales", "user", "sa", "selectMethod", "Cursor");
		check(lookup("datadirect"), com.ddtek.jdbcx.sqlserver.SQLServerDataSource.class,
				"serverName", "127.0.0.1", "portNumber", 1434, "databaseName", "sales", "user", "dd");
	}

	@Test
	public void anUnknownNameGivesNull() throws Exception {
		assertNull(lookup("unknown"));
	}

	/**
	 * Demands the exact vendor class, because assertSame on the Class rejects a subclass, and then
	 * reads the name/value pairs. For ("portNumber", 9088), the portNumber getter is read through
	 * PropertyUtils and compared by equals with the boxed Integer 9088, using the name as the
	 * failure message. A name with no value after it throws ArrayIndexOutOfBoundsException.
	 */
	private static void check(Object dataSource, Class vendorClass, Object... properties) throws Exception {
		assertSame(vendorClass, dataSource.getClass());
		for (int i = 0; i < properties.length; i += 2) {
			assertEquals(properties[i] + "", properties[i + 1], PropertyUtils.getProperty(dataSource, (String) properties[i]));
		}
	}
}
