/*
 * Implements the PersistenceManager hooks on top of Castor JDO. initializePersistence builds the
 * JDO factory from configuration values read through the inherited condition. openPersistence then
 * gets one Database from it, which all later calls share until closePersistence or
 * destroyPersistence clear it. Object and query operations that find no Database call the
 * inherited begin() first, while commit and rollback refuse to run without one. Library exceptions
 * are wrapped in PersistenceException.
 */
package ar.com.quavivo.common.persistence;

import ar.com.quavivo.common.configuration.ConfigurationException;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.JDO;
import org.exolab.castor.jdo.OQLQuery;
import org.exolab.castor.jdo.QueryResults;
import org.exolab.castor.util.Logger;

public class CastorPersistenceManager extends PersistenceManager {

	/**
	 * Factory configured in initializePersistence. destroyPersistence clears it, so initialization
	 * must run again before another open.
	 */
	JDO jdo = null;
	/**
	 * The open Castor session, or null before openPersistence and after a close or destroy. Most
	 * methods test it to decide whether to call begin() first.
	 */
	Database database = null;

	protected void initializePersistence() throws ConfigurationException {
		try {
			jdo = new JDO();
			// Configuration keys name the database descriptor file, turn on optional logging to
			// standard output, and give the database name, each with a fallback default.
			File _databaseFile = condition.returnFile("@key=DatabaseFile;value", "file:/D:/quavivo/conf/database-t2a.xml" );
			jdo.setConfiguration(_databaseFile.getAbsolutePath());
			if (condition.returnBoolean("@key=LOGJDO;value", false)) {
				jdo.setLogWriter(new Logger(System.out));
			}
			String _databaseNameString = condition.returnValue("@key=DatabaseName;value", "cash");
			// Uses the inherited classLoader so Castor can load the mapped classes. Pooling and a
			// lock timeout of 10 apply to every Database this factory hands out.
			jdo.setClassLoader(classLoader);
			jdo.setDatabaseName(_databaseNameString);
			jdo.setDatabasePooling(true);
			jdo.setLockTimeout(10);
		} catch (Exception _exception) {
			throw new ConfigurationException();
		}
	}

	protected void beginTransaction() throws PersistenceException, SQLException {
		if (database == null) open();
		try {
			database.begin();
		} catch (Exception _exception) {
			throw new PersistenceException(_exception);
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		if (database == null) return null;
		return database.toString();
	}

	protected Object createObject(Object _object) throws PersistenceException, SQLException {
		if (database == null) begin();
		try {
			database.create(_object);
		} catch (Exception _exception) {
			throw new PersistenceException(_exception);
		}
		return _object;
	}

	protected Object updateObject(Object _object) throws PersistenceException, SQLException {
		if (database == null) begin();
		try {
			database.update(_object);
		} catch (Exception _exception) {
			throw new PersistenceException(_exception);
		}
		return _object;
	}

	protected Collection selectCollection(String _queryString, List _parameterList, int _maxRows) throws PersistenceException, SQLException {
		if (database == null) begin();
		// A nonzero row limit is rejected before any query is built, so pass 0 for no limit.
		if (_maxRows != 0) {
			throw new UnsupportedOperationException("Castor does not support max rows settings");
		}
		try {
			OQLQuery _oqlQuery = database.getOQLQuery(_queryString);
			// Parameters are bound by position in list order, so the list must match the query's
			// placeholders one for one; an empty list binds nothing.
			for (Iterator _iterator = _parameterList.iterator(); _iterator.hasNext(); ) {
				_oqlQuery.bind(_iterator.next());
			}
			// Results are copied into a new list so the query can be closed before returning.
			List _list = new LinkedList();
			QueryResults results = _oqlQuery.execute();
			while (results.hasMore()) {
				Object _object = results.next();
				_list.add(_object);
			}
			_oqlQuery.close();
			return _list;
		} catch (Exception _exception) {
			_exception.printStackTrace();
			throw new PersistenceException(_exception);
		}
	}

	protected void commitTransaction() throws PersistenceException, SQLException {
		// Commit and rollback need a Database opened earlier; unlike the other operations, they do
		// not start one.
		if (database == null) throw new PersistenceException("database is null");
		try {
			database.commit();
		} catch (Exception _exception) {
			throw new PersistenceException(_exception);
		}
	}

	protected void rollbackTransaction() throws PersistenceException, SQLException {
		if (database == null) throw new PersistenceException("database is null");
		try {
			database.rollback();
		} catch (Exception _exception) {
			throw new PersistenceException(_exception);
		}
	}

	protected Object loadObject(Class _class, Object _fieldID) throws PersistenceException, SQLException {
		if (database == null) begin();
		try {
			return database.load(_class, _fieldID);
		} catch (Exception _exception) {
			_exception.printStackTrace();
			throw new PersistenceException(_exception);
		}
	}

	protected void openPersistence() throws PersistenceException, SQLException {
		try {
			if (database == null) {
				database = jdo.getDatabase();
			}
		} catch (Exception _exception) {
			throw new PersistenceException(_exception);
		}
	}

	protected void closePersistence() throws PersistenceException, SQLException {
		try {
			// Closing is skipped when the session is already closed, but database is still cleared
			// afterwards so the next open gets a new one. If close throws, database keeps its
			// value.
			if ((database != null) && (!database.isClosed())) {
				database.close();
			}
		} catch (Exception _exception) {
			throw new PersistenceException(_exception);
		}
		database = null;
	}

	protected void destroyPersistence() throws PersistenceException, SQLException {
		try {
			database.close();
		} catch (Exception _exception) {
			throw new PersistenceException(_exception);
		}
		database = null;
		jdo = null;
	}

	protected boolean isObjectPersistent(Object object) throws PersistenceException, SQLException {
		if (database == null) begin();
		return database.isPersistent(object);
	}

	/**
	 * Flushing is not offered here, and every call throws PersistenceException.
	 */
	protected void flushPersistent() throws PersistenceException, SQLException {
		throw new PersistenceException("Not Implemented");
	}

	  public Connection getConnection() throws PersistenceException, SQLException {
	    return null;
	  }

protected void deleteObject(Object object) throws PersistenceException, SQLException {
	try
		{
		database.remove(object);
		}
	catch (Exception _exception)
		{
		throw new PersistenceException(_exception);
		}
	}
}
