/*
 * Base DAO that stores the PersistenceManager handed to it by DAOFactory, for subclasses to use.
 */
package ar.com.quavivo.common.persistence;

public class BaseDAO implements DAO {

	protected PersistenceManager persistenceManager = null;
	
	public BaseDAO() {
	}
	
	public void setPersistenceManager(PersistenceManager _persisntenceManager) {
		persistenceManager = _persisntenceManager;
	}

}
