/*
 * Hibernate ConnectionProvider that takes connections from a ConnectionPoolDataSource found
 * through JNDI. configure must run first: it reads the JNDI name and optional credentials from the
 * Hibernate properties and looks the data source up. Each getConnection asks the data source for a
 * PooledConnection and hands out its logical Connection. That Connection is wired so that closing
 * it also closes the pooled one.
 */
package ar.com.quavivo.common.persistence;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.cfg.Environment;
import net.sf.hibernate.connection.ConnectionProvider;
import net.sf.hibernate.util.JDBCExceptionReporter;
import net.sf.hibernate.util.NamingHelper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A connection provider that uses a JNDI <tt>ConnectionPoolDataSource</tt> for pooling connections.
 * <p>
 *  <ul><li><tt>hibernate.connection.datasource</tt> datasource JNDI name (required)</li>
 *  <li><tt>hibernate.connection.username</tt> user name (optional)</li>
 *  <li><tt>hibernate.connection.password</tt> user password (optional)</li></ul>
 */

public class ConnectionPoolDatasourceConnectionProvider implements ConnectionProvider {

	private ConnectionPoolDataSource ds;
	private String user;
	private String pass;

	private static final Log log = LogFactory.getLog( ConnectionPoolDatasourceConnectionProvider.class );

	public void configure(Properties props) throws HibernateException {
		// A missing name is fatal, and configuration stops here with a HibernateException.
		String jndiName = props.getProperty(Environment.DATASOURCE);
		if (jndiName==null) {
			String msg = "datasource JNDI name was not specified by property " + Environment.DATASOURCE;
			log.fatal(msg);
			throw new HibernateException(msg);
		}
		user = props.getProperty(Environment.USER);
		pass = props.getProperty(Environment.PASS);

		try {
			// NamingHelper builds the initial context from the JNDI settings in the same
			// properties. A lookup error, or an object that is not a ConnectionPoolDataSource,
			// ends in the catch.
			InitialContext ic = NamingHelper.getInitialContext(props);
			ds = (ConnectionPoolDataSource) ic.lookup(jndiName);
		}
		catch (Exception e) {
			log.fatal("Could not find datasource: " + jndiName, e);
			throw new HibernateException("Could not find datasource", e);
		}
		if (ds==null) {
			throw new HibernateException("Could not find datasource: " + jndiName);
		}
		else {
			log.info("Using datasource: " + jndiName);
		}
	}

	/**
	 * @see ConnectionProvider#getConnection()
	 */
	public Connection getConnection() throws SQLException {
		try {
			// Credentials are sent when either one is configured, so a user with no password
			// passes the user name and null.
			if (user!=null || pass!=null) {
				return logicalConnection(ds.getPooledConnection(user, pass));
			}
			else {
				return logicalConnection(ds.getPooledConnection());
			}
		}
		catch (SQLException sqle) {
			JDBCExceptionReporter.logExceptions(sqle);
			throw sqle;
		}
	}

	/**
	 * Adds a listener so that the close event of the returned Connection closes the
	 * PooledConnection as well. Error events from the pool are ignored.
	 */
	private static Connection logicalConnection(final PooledConnection pc) throws SQLException {
		pc.addConnectionEventListener(new ConnectionEventListener() {
			public void connectionClosed(ConnectionEvent event) {
				try {
					pc.close();
				}
				catch (SQLException sqle) {
					JDBCExceptionReporter.logExceptions(sqle);
				}
			}
			public void connectionErrorOccurred(ConnectionEvent event) {}
		});
		return pc.getConnection();
	}

	/**
	 * @see ConnectionProvider#closeConnection(Connection)
	 */
	public void closeConnection(Connection conn) throws SQLException {
		try {
			// Closing the logical connection fires connectionClosed, which closes the pooled
			// connection too.
			conn.close();
		}
		catch (SQLException sqle) {
			JDBCExceptionReporter.logExceptions(sqle);
			throw sqle;
		}
	}

	/**
	 * @see ConnectionProvider#close()
	 */
	public void close() {}

	/**
	 * @see ConnectionProvider#isStatementCache()
	 */
	public boolean isStatementCache() {
		return true;
	}

}
