package ar.com.quavivo.common.persistence;

import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.naming.Lookup;
import ar.com.quavivo.common.util.FileUtilities;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.NamingException;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.JDBCException;
import net.sf.hibernate.MappingException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.Transaction;
import net.sf.hibernate.cfg.Configuration;

/**
 * Implements a PersistenceManager using Hibernate as the underlying persistence framework.
 */
public class HibernateV2PersistenceManager extends PersistenceManager {
    /**
     * Factory map holding only one instance of the SessionFactory per JNDI name or configuration file
     */
    private static Map sessionFactoryMap = new HashMap();
    
    /**
     * The Hibernate session
     */
    protected Session session;
    /**
     * The Hibernate transaction
     */
    protected Transaction transaction;

    /**
     * Begins a new transaction
     *
     * @throws PersistenceException if the session is not ready or the transaction cannot be started
     * @throws SQLException         if the database is down
     */
    protected void beginTransaction() throws PersistenceException, SQLException {
        // A missing or closed session is reopened, so begin works even if open was never called.
        if (session == null) {
            open();
        }
        if (session.isOpen() == false) {
            open();
        }
        // Reached only with an open session, because open throws when no factory is registered.
        checkSession();
        try {
            transaction = session.beginTransaction();
        } catch (HibernateException e) {
            throw new PersistenceException(e);
        }
    }

    /**
     * Closes the session and drops both references, so the next begin opens a fresh session.
     */
    protected void closePersistence() throws PersistenceException, SQLException {
        try {
            if (session != null && session.isOpen()) {
                session.close();
            }
            // 30000: warning level
            if (transaction != null && logger.isLogging(Priority.WARNING)) {
                // The transaction field is cleared only by a successful commit or by rollback. A
                // non-null value here means neither of them ran.
                logger.log(Priority.WARNING, "Method close persistance called while a transaction was in progress.");
            }
            transaction = null;
            session = null;
        } catch (HibernateException e) {
            throw new PersistenceException(e);
        }
    }

    /**
     * Try to commit the transaction
     *
     * @throws PersistenceException if something goes wrong while committing the transaction.
     * @throws SQLException         if the database is down
     */
    protected void commitTransaction() throws PersistenceException, SQLException {
        // The transaction is cleared only after commit succeeds. If commit throws, it stays set so
        // that rollback can still be called.
        checkSession();
        try {
            if (transaction == null) {
                throw new PersistenceException("Transaction is not in progress");
            }
            transaction.commit();
            transaction = null;
        } catch (HibernateException e) {
            // 50000: error level
            logger.log(Priority.FATAL, e);
            throw new PersistenceException(e);
        }
    }

    /**
     * Creates a new object in the database. Tries to save the records in Hibernate's
     * session.
     *
     * @param object Object to create in the database
     * @return The created object
     * @throws PersistenceException If an error occurs when saving the object
     * @throws SQLException         if the database goes down
     */
    protected Object createObject(Object object) throws PersistenceException, SQLException {
        checkSession();
        // Hibernate: persist the vo
        Object saved;
        try {
            saved = session.save(object);
        } catch (HibernateException e) {
            throw new PersistenceException(e);
        }
        return saved;
    }

    /**
     * Unlike close, this leaves the session and transaction references in place.
     */
    protected void destroyPersistence() throws PersistenceException, SQLException {
        checkSession();
        try {
            session.close();
        } catch (HibernateException e) {
            throw new PersistenceException(e);
        }
    }

    /**
     * Initializes Hibernate according to what is configured in the condition
     *
     * @throws ConfigurationException if an error occured while initialisng
     */
    protected void initializePersistence() throws ConfigurationException {
        // Chooses how the session factory is obtained. Any failure is converted to a
        // ConfigurationException that carries only the cause's class name and message.
        try {
            boolean useJndi = condition.returnBoolean("@key=UseJndi;value", false);
            if (useJndi) {
                initializeJndiConfiguration();
            } else {
                initializeNonFileConfiguration();
            }
        } catch (Exception e) {
            throw new ConfigurationException("Impossible to initialize Hibernate persistence due to configuration problems. Inner exception: " + e.getClass().getName() + " -> " + e.getMessage());
        }
    }

    /**
     * Asks if the object is persistent to the object session Wraps hibernate session.contains() method
     *
     * @return if the object is persistent
     */
    protected boolean isObjectPersistent(Object object) throws PersistenceException, SQLException {
        // Requires an open session, because checkSession is not called here.
        return session.contains(object);
    }

    /**
     * Delegated load method to hibernate framework
     */
    protected Object loadObject(Class type, Object object) throws PersistenceException, SQLException {
        // The second argument is the identifier, and Session.load takes a Serializable id.
        if (!(object instanceof Serializable))
            throw new PersistenceException("object is not an instance of Serialzable");
        Serializable serializable = (Serializable) object;
        try {
            // JDBCException is a subclass of HibernateException, so it must be caught first. Its
            // handler logs the underlying SQLException.
            return session.load(type, serializable);
        } catch (JDBCException e) {
            // 10000: debug level
            if (logger.isLogging(Priority.DEBUG)) {
                logger.log(Priority.DEBUG, "Hibernate JDBC exception.", e.getSQLException());
            }
            throw new PersistenceException(e);
        }
        catch (HibernateException e) {
            if (logger.isLogging(Priority.DEBUG)) {
                logger.log(Priority.DEBUG, "Hibernate exception.", e);
            }
            throw new PersistenceException(e);
        }
    }

    /**
     * Opens a new Hibernate session from the session factory registered for the configured
     * JNDI name or database file, closing any session that is still open.
     *
     * @throws PersistenceException if the session factory entry is null
     * @throws SQLException         if the database is down
     */
    protected void openPersistence() throws PersistenceException, SQLException {
        // get session factory depending on whether the factory is going to be retrieved through jndi or not
        SessionFactory sessionFactory;
        try {
            // The map keys and their defaults must match those used by the initialize methods, or
            // the lookup returns null.
            synchronized (sessionFactoryMap) {
                boolean useJndi = condition.returnBoolean("@key=UseJndi;value", false);
                if (useJndi) { // jndi
                    sessionFactory = (SessionFactory) sessionFactoryMap.get(condition.returnValue("@key=JndiName;value", "java:/hibernate/HibernateFactory"));
                } else { // no jndi
                    sessionFactory = (SessionFactory) sessionFactoryMap.get(condition.returnValue("@key=DatabaseFile;value", "file:/f:/quavivo/conf/database-vtol.xml"));
                }
            }
        } catch (Exception e) {
            throw new PersistenceException("Session factory could not be retrieved. Not initialized or incorrectly configured. Inner exception: " + e.getClass().getName() + " -> " + e.getMessage());
        }
        if (sessionFactory != null) {
            try {
                // An already open session is closed before it is replaced, so it is not left open.
                if (session != null && session.isOpen()) {
                    session.close();
                }
                session = sessionFactory.openSession();
            }
            catch (HibernateException e) {
                throw new PersistenceException(e);
            }
        } else
            throw new PersistenceException("There are no Hibernate session factories to start a new session from.");
    }

    /**
     * The transaction is cleared in finally, even when rollback fails, so a failed rollback cannot
     * be retried on the same transaction.
     */
    protected void rollbackTransaction() throws PersistenceException, SQLException {
        checkSession();
        if (transaction == null) {
            throw new PersistenceException("Transaction is not in progress");
        }
        try {
            transaction.rollback();
        } catch (HibernateException e) {
            throw new PersistenceException(e);
        } finally {
            transaction = null;
        }
    }

    /**
     * Selects a collection Gets hibernate referenced query via session.createQuery()
     *
     * @param queryString hibernate query to run
     * @param parameterList positional parameters of the query
     * @param maxRows maximum number of rows, 0 for no limit
     * @return the query results
     * @throws PersistenceException if the query fails
     * @throws SQLException         if the database is down
     */
    protected Collection selectCollection(String queryString, List parameterList, int maxRows) throws PersistenceException, SQLException {
        // Parameters are bound by position from 0, in list order. For example, [a, 5] binds the
        // first ? to a and the second to 5. The list must be non-null; pass an empty list when
        // there are no parameters.
        checkSession();
        int index = 0;
        try {
            Query query = session.createQuery(queryString);
            Iterator iterator = parameterList.iterator();
            while (iterator.hasNext()) {
                Object object = iterator.next();
                query.setParameter(index++, object);
            }
            // A maxRows of 0 leaves the query without a row limit.
            if (maxRows != 0) {
                query.setMaxResults(maxRows);
            }
            return query.list();
        } catch (HibernateException e) {
            if (logger.isLogging(Priority.DEBUG)) {
                logger.log(Priority.DEBUG, e);
            }
            throw new PersistenceException(e);
        }
    }

    /**
     * Updates the object in the database Tries to save the record in Hibernate's session.
     *
     * @param object Object to update in the database
     * @return The updated object
     * @throws PersistenceException If an error occurs when updating the object
     * @throws SQLException         if the database goes down
     */
    protected Object updateObject(Object object) throws PersistenceException, SQLException {
        checkSession();
        // Hibernate: update the vo
        try {
            // Returns the same instance it was given.
            session.update(object);
        } catch (HibernateException e) {
            throw new PersistenceException(e);
        }
        return object;
    }

    /**
     * Checks Hibernate´s session readiness. If it´s null or not open an exception is thrown.
     *
     * @throws PersistenceException if current session is not ready
     */
    protected void checkSession() throws PersistenceException {
        // if session isnt open, get out immediately
        if (session != null) {
            if (session.isOpen() == false)
                throw new PersistenceException("Hibernate session is not open.");
        } else
            throw new PersistenceException("Hibernate session is null. Open Persistence before invoking this method.");
    }

    protected void flushPersistent() throws PersistenceException, SQLException {
        checkSession();
        try {
            // Any exception from flush, checked or not, is wrapped in a PersistenceException.
            session.flush();
        }
        catch (Exception e) {
            throw new PersistenceException(e);
        }
    }

    /**
     * Looks the factory up again on every call and overwrites any entry already in the map under
     * that JNDI name.
     */
    private void initializeJndiConfiguration() throws NotFoundException, NotValidException, NamingException {
        // getting session factory at java:/hibernate/HibernateFactory
        String jndiName = condition.returnValue("@key=JndiName;value", "java:/hibernate/HibernateFactory");
        // getting session factory
        SessionFactory sessionFactory = (SessionFactory) Lookup.getInstance().get(jndiName);
        synchronized (sessionFactoryMap) {
            // put session factory into the map
            sessionFactoryMap.put(jndiName, sessionFactory);
        }
    }

    /**
     * The lock is held only for the presence check and the final put, not while the factory is
     * built.
     */
    private void initializeNonFileConfiguration() throws MappingException, FileNotFoundException, HibernateException, NotFoundException, NotValidException, IOException {
        // is there a previous entry with the database file?
        String configurationFileString = condition.returnValue("@key=DatabaseFile;value", "file:/f:/quavivo/conf/database-vtol.xml");
        synchronized (sessionFactoryMap) {
            // A factory already registered for this file is reused, so the file is read only the
            // first time.
            if (sessionFactoryMap.containsKey(configurationFileString))
                return; // there is no reason to re-run this
        }
        // get the database file
        File configurationFile = FileUtilities.getFrameworkRelativePath(configurationFileString);
        // create hibernate configuration
        Configuration hibernateConfig = new Configuration();
        // add properties to configuration
        Properties hibernateProperties = new Properties();
        // The file is read as java.util.Properties, and its entries become Hibernate properties.
        // The stream is closed even if loading fails.
        FileInputStream configurationStream = new FileInputStream(configurationFile);
        try {
            hibernateProperties.load(configurationStream);
        } finally {
            configurationStream.close();
        }
        hibernateConfig.addProperties(hibernateProperties);
        // add mapping files to configuration
        String mappingsFileString = condition.returnValue("@key=MappingFile;value");
        // MappingFile is a comma-separated list. Each entry is trimmed and added in order, so
        // "a.hbm.xml, b.hbm.xml" adds two files.
        StringTokenizer files = new StringTokenizer(mappingsFileString, ",");
        while (files.hasMoreTokens()) {
            String file = files.nextToken().trim();
            addMappingFile(hibernateConfig, file);
        }
        synchronized (sessionFactoryMap) {
            // put session factory into the map
            sessionFactoryMap.put(configurationFileString, hibernateConfig.buildSessionFactory());
        }
    }

    /**
     * Resolves the name through FileUtilities before adding it, the same way as the configuration
     * file.
     */
    protected void addMappingFile(Configuration hibernateConfig, String mappingsFileString) throws MappingException {
        File mappingsFile;
        mappingsFile = FileUtilities.getFrameworkRelativePath(mappingsFileString);
        hibernateConfig.addFile(mappingsFile);
    }

    /**
     * Returns the session's JDBC connection. Any exception, including one caused by a null
     * session, is wrapped.
     */
    public Connection getConnection() throws PersistenceException, SQLException {
    	try {
    		return session.connection();
    	}
    	catch(Exception e) {
    		throw new PersistenceException(e);
    	}
    }

	/**
	 * No checkSession here. A null session still surfaces as a PersistenceException, because every
	 * exception is caught.
	 */
	protected void deleteObject(Object object) throws PersistenceException, SQLException {
		try {
			session.delete(object);
		}
		catch(Exception e) {
			throw new PersistenceException(e);
		}
	}
	
	/**
	 * Deletes every object the Hibernate query string returns.
	 */
	protected void deleteByQuery(String queryString) throws PersistenceException, SQLException {
		try {
			session.delete(queryString);
		}
		catch(Exception e) {
			throw new PersistenceException(e);
		}
	}

    protected Object createOrUpdateObject(Object object) throws PersistenceException, SQLException {
        checkSession();
        // Hibernate: save or update the vo
        try {
            // Hibernate chooses save or update from the object's identifier. The same instance is
            // returned.
            session.saveOrUpdate(object);
        } catch (HibernateException e) {
            throw new PersistenceException(e);
        }
        return object;
    }

}
