package ar.com.quavivo.common.persistence;

import java.util.List;

/** The DAO interface that persistence/dao-factory.xml maps to its class. */
public interface CustomerDAO extends DAO {
	/**
	 * The configured implementation returns every customer whose name equals the argument exactly.
	 */
	List findByName(String name) throws Exception;
}
