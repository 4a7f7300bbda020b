/*
 * Prepares the shared PostgreSQL database for a test class. It runs the schema script, empties
 * both customer tables, binds a pooled data source in an in-memory naming context, and only then
 * starts the framework with the persistence overlay behind the licence. After that, run drives a
 * process by name, and connect gives tests a plain connection for checking rows.
 */
package ar.com.quavivo.common.persistence;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.postgresql.ds.PGConnectionPoolDataSource;

import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.support.FrameworkTestSupport;
import ar.com.quavivo.common.util.CoreUtilities;

/**
 * The PostgreSQL that .ci/postgres.sh starts: loads the tests' schema, binds the pooled data source
 * that an application server would bind, and starts the framework behind the licence with the
 * overlay "persistence".
 */
public class PersistenceTestSupport {

	public static final String URL = "jdbc:postgresql://127.0.0.1:55432/quavivo";

	public static ContainerServer start() throws Exception {
		try (Connection connection = connect(); Statement statement = connection.createStatement()) {
			// The path is relative, so the tests must run from the project root. The whole script
			// goes to the driver as one string.
			statement.execute(new String(Files.readAllBytes(Paths.get("src/test/resources/sql/persistence.sql")), "UTF-8"));
			// Both tables are emptied on every start, so each test class begins with zero rows in
			// them.
			statement.execute("DELETE FROM customer; DELETE FROM castor_customer");
		}
		PGConnectionPoolDataSource dataSource = new PGConnectionPoolDataSource();
		dataSource.setURL(URL);
		dataSource.setUser("quavivo");
		dataSource.setPassword("quavivo");
		Hashtable environment = new Hashtable();
		environment.put(Context.INITIAL_CONTEXT_FACTORY, "tyrex.naming.MemoryContextFactory");
		environment.put(Context.PROVIDER_URL, "persistence");
		// rebind, unlike bind, replaces any object already bound under this name instead of
		// failing.
		new InitialContext(environment).rebind("quavivo", dataSource);
		ContainerServer containerServer = FrameworkTestSupport.start("persistence");
		FrameworkTestSupport.initializeBehindLicence(containerServer, "framework");
		return containerServer;
	}

	public static Connection connect() throws SQLException {
		return DriverManager.getConnection(URL, "quavivo", "quavivo");
	}

	/** Runs the process /framework/&lt;process&gt; with the operation and the DTO; returns the DTO. */
	public static Object run(String process, String op, Object dto, Object... keysAndValues) throws Exception {
		ProcessRequest request = new ProcessRequest();
		request.set("op", op);
		request.setDto(dto);
		// Extra arguments are key/value pairs, so ("rollback", TRUE) sets rollback. A key that is
		// not a String fails the cast, and a key with no value overruns the array.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			request.set((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		CoreUtilities.executeProcess("/framework/" + process, request);
		// The process may have replaced the DTO (load, select), or it may still be the object
		// passed in (create, call).
		return request.getDto();
	}
}
