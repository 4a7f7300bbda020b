package ar.com.quavivo.common.persistence;

import java.util.Collections;
import java.util.List;

/** The configured CustomerDAO: reads through the process's persistence manager. */
public class HibernateCustomerDAO extends BaseDAO implements CustomerDAO {

	public List findByName(String name) throws Exception {
		// The name binds to the single ? placeholder.
		return (List) persistenceManager.select("from Customer c where c.name = ?", Collections.singletonList(name));
	}
}
