/*
 * Contract that every DAO built by DAOFactory meets: receiving its PersistenceManager.
 */
package ar.com.quavivo.common.persistence;

public interface DAO {
	void setPersistenceManager(PersistenceManager persistenceManager);
}
