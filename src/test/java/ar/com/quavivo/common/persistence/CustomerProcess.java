/*
 * Dispatches on the "op" string inside one transaction of the inherited persistence manager. Each
 * branch works on the request's DTO, and load, select and dao put their result back as the new
 * DTO. An op that matches no branch still begins and commits an empty transaction. The "call"
 * branch uses the manager's own connection, so the procedure runs inside that same transaction.
 */
package ar.com.quavivo.common.persistence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ar.com.quavivo.common.core.BasePersistenceProcess;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.persistence.sp.StoredProceduresManager;

/**
 * The application's persistence process in tests: runs the request's "op" on the DTO in one
 * transaction of its persistence manager, and commits, or rolls back when "rollback" is set.
 */
public class CustomerProcess extends BasePersistenceProcess {

	public void startProcess(ProcessRequest request) throws ProcessException {
		String op = (String) request.get("op");
		Object dto = request.getDto();
		try {
			persistenceManager.begin();
			if ("create".equals(op)) {
				persistenceManager.create(dto);
			} else if ("update".equals(op)) {
				persistenceManager.update(dto);
			} else if ("createOrUpdate".equals(op)) {
				persistenceManager.createOrUpdate(dto);
			} else if ("load".equals(op)) {
				request.setDto(persistenceManager.load(Customer.class, dto));
			} else if ("delete".equals(op)) {
				persistenceManager.delete(persistenceManager.load(Customer.class, dto));
			} else if ("select".equals(op)) {
				// A missing maxRows becomes 0, which the tests show returns every row. The result
				// is copied into a new ArrayList.
				Integer maxRows = (Integer) request.get("maxRows");
				request.setDto(new ArrayList(persistenceManager.select((String) request.get("query"), (List) dto,
						maxRows == null ? 0 : maxRows.intValue())));
			} else if ("dao".equals(op)) {
				CustomerDAO dao = (CustomerDAO) DAOFactory.getDAO(CustomerDAO.class, persistenceManager);
				// The DAO's class comes first so that a test can check which implementation the
				// factory picked.
				request.setDto(Arrays.asList(new Object[] { dao.getClass(), dao.findByName((String) dto) }));
			} else if ("call".equals(op)) {
				StoredProceduresManager.getInstance().getStoredProcedure((String) request.get("procedure"))
						.callStatement(persistenceManager.getConnection(), dto, request.get("output"));
			}
			// Any non-null value rolls back, Boolean.FALSE included.
			if (request.get("rollback") != null) {
				persistenceManager.rollback();
			} else {
				persistenceManager.commit();
			}
		} catch (ProcessException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new ProcessException(exception);
		}
	}
}
