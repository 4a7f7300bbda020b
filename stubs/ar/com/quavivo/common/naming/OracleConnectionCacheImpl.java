/*
 * Stand-in for Oracle's connection cache oracle.jdbc.pool.OracleConnectionCacheImpl, which no
 * served Oracle driver has any more: naming.OracleAdapter builds it over the served
 * OracleConnectionPoolDataSource (ojdbc8). ojdbc8 seals oracle.jdbc.pool, so this class stands in
 * the adapter's own package. The pooling is handed on to commons-dbcp2's SharedPoolDataSource.
 */
package ar.com.quavivo.common.naming;

import org.apache.commons.dbcp2.datasources.SharedPoolDataSource;

public class OracleConnectionCacheImpl extends SharedPoolDataSource {

	private static final long serialVersionUID = 1L;

	/**
	 * Most connections the cache keeps open at once.
	 */
	public void setMaxLimit(int max) {
		setMaxTotal(max);
	}
}
