/*
 * Starts the database and framework once, drives CustomerProcess through
 * PersistenceTestSupport.run on three configured processes, and checks the tables directly over
 * JDBC with column and count. The count assertions expect empty tables. start provides them, each
 * test deletes its own committed rows, and rolled-back creates leave none.
 */
package ar.com.quavivo.common.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 1-3 of the persistence: Hibernate 2, Castor and DAOs through processes, on PostgreSQL. */
public class PersistenceTest {

	@BeforeClass
	public static void start() throws Exception {
		PersistenceTestSupport.start();
	}

	@Test
	public void hibernateSavesLoadsQueriesAndDeletes() throws Exception {
		Customer customer = new Customer("Ada", "s3cret");
		customer.setActive(Boolean.TRUE);
		customer.setBirth(new Date(1000000000000L));
		PersistenceTestSupport.run("hibernate", "create", customer);
		// create writes the generated id into the very object passed as the DTO.
		assertNotNull(customer.getId());
		assertNotEquals("s3cret", column("customer", "secret", customer.getId()));
		// The boolean is stored so that the column reads back as the text "1".
		assertEquals("1", column("customer", "active", customer.getId()));

		Customer loaded = (Customer) PersistenceTestSupport.run("hibernate", "load", customer.getId());
		assertEquals("Ada", loaded.getName());
		assertEquals("s3cret", loaded.getSecret());
		assertEquals(Boolean.TRUE, loaded.getActive());
		assertEquals(new Date(1000000000000L), loaded.getBirth());

		loaded.setName("Ada L.");
		PersistenceTestSupport.run("hibernate", "update", loaded);
		Customer other = new Customer("Ada L.", "x"); // active and birth stay null
		// createOrUpdate on an object with no id inserts it, so two rows now carry the updated
		// name.
		PersistenceTestSupport.run("hibernate", "createOrUpdate", other);
		List all = (List) PersistenceTestSupport.run("hibernate", "select", Collections.singletonList("Ada L."),
				"query", "from Customer c where c.name = ? order by c.id");
		assertEquals(2, all.size());
		// Same query with maxRows 1: only one of the two matching rows comes back.
		List one = (List) PersistenceTestSupport.run("hibernate", "select", Collections.singletonList("Ada L."),
				"query", "from Customer c where c.name = ?", "maxRows", Integer.valueOf(1));
		assertEquals(1, one.size());

		PersistenceTestSupport.run("hibernate", "delete", customer.getId());
		PersistenceTestSupport.run("hibernate", "delete", other.getId());
		// Zero holds only if no other test left rows in this table.
		assertEquals(0, count("customer"));
	}

	@Test
	public void hibernateRollbackLeavesNoRow() throws Exception {
		Customer customer = new Customer("Rolled", "back");
		PersistenceTestSupport.run("hibernate", "create", customer, "rollback", Boolean.TRUE);
		// The id is assigned even though the insert is rolled back, and column yields null because
		// no row exists.
		assertNotNull(customer.getId());
		assertEquals(null, column("customer", "name", customer.getId()));
	}

	@Test
	public void castorSavesLoadsQueriesAndDeletes() throws Exception {
		Customer customer = new Customer("Grace", "plain");
		// For the Castor process the id is set by hand before create, whereas the Hibernate
		// process generates it.
		customer.setId(Long.valueOf(7));
		PersistenceTestSupport.run("castor", "create", customer);
		assertEquals("Grace", column("castor_customer", "name", customer.getId()));

		Customer loaded = (Customer) PersistenceTestSupport.run("castor", "load", customer.getId());
		assertEquals("plain", loaded.getSecret());
		// Castor's query takes its parameter as $1, where the Hibernate queries use ?.
		List found = (List) PersistenceTestSupport.run("castor", "select", Collections.singletonList("Grace"),
				"query", "SELECT c FROM ar.com.quavivo.common.persistence.Customer c WHERE c.name = $1");
		assertEquals(1, found.size());

		Customer rolledBack = new Customer("Rolled", "back");
		rolledBack.setId(Long.valueOf(8));
		PersistenceTestSupport.run("castor", "create", rolledBack, "rollback", Boolean.TRUE);
		assertEquals(null, column("castor_customer", "name", rolledBack.getId()));

		PersistenceTestSupport.run("castor", "delete", customer.getId());
		assertEquals(0, count("castor_customer"));
	}

	@Test
	public void theConfiguredDaoReadsWhatTheProcessWrote() throws Exception {
		Customer customer = new Customer("Linus", "dao");
		PersistenceTestSupport.run("pooled", "create", customer);
		List classAndFound = (List) PersistenceTestSupport.run("pooled", "dao", "Linus");
		// The first element is the DAO's class, which shows the factory returned the configured
		// implementation.
		assertEquals(HibernateCustomerDAO.class, classAndFound.get(0));
		List found = (List) classAndFound.get(1);
		assertEquals(1, found.size());
		assertEquals(customer.getId(), ((Customer) found.get(0)).getId());
		PersistenceTestSupport.run("pooled", "delete", customer.getId());
	}

	/**
	 * Table and column names are pasted into the SQL and only the id is bound. A null result means
	 * either no row has that id or the column is NULL; any other value comes back as text from
	 * getString.
	 */
	static String column(String table, String column, Object id) throws Exception {
		try (Connection connection = PersistenceTestSupport.connect();
				PreparedStatement statement = connection.prepareStatement("SELECT " + column + " FROM " + table + " WHERE id = ?")) {
			statement.setLong(1, ((Number) id).longValue());
			ResultSet resultSet = statement.executeQuery();
			return resultSet.next() ? resultSet.getString(1) : null;
		}
	}

	static int count(String table) throws Exception {
		try (Connection connection = PersistenceTestSupport.connect();
				ResultSet resultSet = connection.createStatement().executeQuery("SELECT count(*) FROM " + table)) {
			resultSet.next();
			return resultSet.getInt(1);
		}
	}
}
