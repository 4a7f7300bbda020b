package ar.com.quavivo.common.persistence;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.log.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/**
 * A PersistenceManager defines a set of operations to interact with a specific
 * persistence framework such as Hibernate or Castor.
 */
public abstract class PersistenceManager {

    /**
     * The configuration where parameters are stored, so the Persistence can use it
     */
    protected Configuration configuration = null;
    protected Condition condition;

    /**
     * A reference to Framework's logger facility.
     */
    protected Logger logger = null;

    /**
     * A reference to the current classloader.
     */
    protected ClassLoader classLoader = null;

    /**
     * The class named by PersistenceManagerClass is loaded with Class.forName, not with the
     * classLoader argument, and it needs a public no-argument constructor. When the key is absent,
     * the default is the Castor manager.
     */
    public static PersistenceManager createPersistenceManager(Configuration configuration, Condition condition, ClassLoader classLoader)
            throws PersistenceException {
        String className;
        PersistenceManager persistenceManager;
        try {
            className = condition.returnValue("@key=PersistenceManagerClass;value", "ar.com.quavivo.common.persistence.CastorPersistenceManager");
            persistenceManager = (PersistenceManager) java.lang.Class.forName(className).newInstance();
            // All four setters must run before initialize, because initialize rejects any field
            // that is still null.
            persistenceManager.setConfiguration(configuration);
            persistenceManager.setCondition(condition);
            persistenceManager.setLogger(Logger.getLogger(persistenceManager.getClass()));
            persistenceManager.setClassLoader(classLoader);
            persistenceManager.initialize();
        } catch (Exception e) {
            // Every failure, including a ConfigurationException from initialize, is reported as a
            // PersistenceException.
            throw new PersistenceException(e);
        }
        return persistenceManager;
    }

    /**
     * Gets the configuration where parameters are stored.
     *
     * @return A reference to the current configuration.
     * @see #configuration
     */
    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * Sets the configuration where parameters are stored.
     *
     * @param aConfiguration the current configuration
     * @see #configuration
     */
    public void setConfiguration(Configuration aConfiguration) {
        this.configuration = aConfiguration;
    }

    /**
     * Initialize the Persistence Manager
     */
    public void initialize() throws ConfigurationException {
        // Checks every collaborator before the subclass hook runs, so initializePersistence can
        // rely on all of them being set.
        if (configuration == null) {
            throw new ConfigurationException("configuration is null");
        }
        if (condition == null) {
            throw new ConfigurationException("condition is null");
        }
        if (logger == null) {
            throw new ConfigurationException("logger is null");
        }
        if (classLoader == null) {
            throw new ConfigurationException("class loader is null");
        }
        initializePersistence();
    }

    protected abstract void initializePersistence() throws ConfigurationException;

    /**
     * Initialize the underlying persistence manager.
     *
     * @throws PersistenceException if something goes wrong while initializing the persistence framework.
     * @throws SQLException         if the database is down
     */
    public void open() throws PersistenceException, SQLException {
        // Each public operation only delegates to a protected hook, so a subclass overrides the
        // hook, not this method.
        openPersistence();
    }

    protected abstract void openPersistence() throws PersistenceException, SQLException;

    /**
     * Sets which persistence manager configuration will be used
     */
    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    /**
     * Starts a new transaction.
     *
     * @throws PersistenceException if something goes wrong while starting a new transaction.
     * @throws SQLException         if the database is down
     */
    public void begin() throws PersistenceException, SQLException {
        // In the Hibernate subclass this also opens a session if none is open.
        beginTransaction();
    }

    protected abstract void beginTransaction() throws PersistenceException, SQLException;

    public Object create(Object object) throws PersistenceException, SQLException {
        Object toReturn = createObject(object);
        return toReturn;
    }

    protected abstract Object createObject(Object object) throws PersistenceException, SQLException;

    public Object update(Object object) throws PersistenceException, SQLException {
        return updateObject(object);
    }

    protected abstract Object updateObject(Object object) throws PersistenceException, SQLException;

    public Collection select(String queryString, List parameterList) throws PersistenceException, SQLException {
        Collection returnCollection;
        // Passes 0, which the Hibernate implementation treats as no row limit.
        returnCollection = selectCollection(queryString, parameterList, 0);
        return returnCollection;
    }

    public Collection select(String queryString, List parameterList, int maxRows) throws PersistenceException, SQLException {
        return selectCollection(queryString, parameterList, maxRows);
    }

    protected abstract Collection selectCollection(String queryString, List parameterList, int maxRows) throws PersistenceException, SQLException;

    /**
     * Try to commit a transaction.
     *
     * @throws PersistenceException if something goes wrong while committing the transaction.
     * @throws SQLException         if the database is down
     */
    public void commit() throws PersistenceException, SQLException {
        commitTransaction();
    }

    protected abstract void commitTransaction() throws PersistenceException, SQLException;

    /**
     * Try to roll back a transaction.
     *
     * @throws PersistenceException if something goes wrong while rolling back the transaction.
     * @throws SQLException         if the database is down
     */
    public void rollback() throws PersistenceException, SQLException {
        rollbackTransaction();
    }

    protected abstract void rollbackTransaction() throws PersistenceException, SQLException;

    /**
     * Load an Object from the persistence component
     *
     * @throws PersistenceException if something goes wrong while load the object.
     * @throws SQLException         if the database is down
     */
    public Object load(Class type, Object object) throws PersistenceException, SQLException {
        return loadObject(type, object);
    }

    protected abstract Object loadObject(Class type, Object object) throws PersistenceException, SQLException;

    /**
     * Gets the classLoader.
     *
     * @return Returns the classLoader.
     */
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * Gets the logger.
     *
     * @return Returns the logger.
     */
    public Logger getLogger() {
        return logger;
    }

    /**
     * Sets the classLoader.
     *
     * @param classLoader The classLoader to set.
     */
    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /**
     * Sets the logger.
     *
     * @param logger The logger to set.
     */
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * The first care in this method is to gracefully close any open transactions. After that, it should
     * free any open resources (i.e. database connections if there's some intelligent pooling policy)
     *
     * @see PersistenceManager#destroy()
     */
    public void close() throws PersistenceException, SQLException {
        // Ends the current unit of work. destroy is the counterpart of initialize.
        closePersistence();
    }

    protected abstract void closePersistence() throws PersistenceException, SQLException;

    /**
     * This method should try to do the exact opposite to what the <code>initialize</code> method did. Once the
     * persistence has been destroyed, no new requests should see this instance of the PersistenceManager.
     *
     * @throws PersistenceException if something goes wrong while closing the persistence framework.
     * @throws SQLException         if the database is down
     * @see PersistenceManager#close()
     */
    public void destroy() throws PersistenceException, SQLException {
        destroyPersistence();
    }

    protected abstract void destroyPersistence() throws PersistenceException, SQLException;

    /**
     * Asks if the object is persistent to the framework
     *
     * @throws PersistenceException If the PM couldn't decide if the object is persistent
     * @throws SQLException         IF the database cannot be accessed
     */
    public boolean isPersistent(Object object) throws PersistenceException, SQLException {
        // In the Hibernate subclass this needs a session that is already open.
        return isObjectPersistent(object);
    }

    protected abstract boolean isObjectPersistent(Object object) throws PersistenceException, SQLException;

    /**
     * Flush any pending DB operation
     *
     * @throws PersistenceException If an error occurs flushing the data
     * @throws SQLException         IF the database cannot be accessed
     */
    public void flush() throws PersistenceException, SQLException {
        flushPersistent();
    }

    protected abstract void flushPersistent() throws PersistenceException, SQLException;

    /**
     * get connection from persistence manager
     * @return Connection
     * @throws PersistenceException If the connection cannot be obtained
     * @throws SQLException         IF the database cannot be accessed
     */
    public abstract Connection getConnection() throws PersistenceException, SQLException;

    /**
     * delete object from persistence manager
     * @param object object to delete
     * @throws PersistenceException If an error occurs deleting the data
     * @throws SQLException         IF the database cannot be accessed
     */
    public void delete(Object object) throws PersistenceException, SQLException {
        deleteObject(object);
    }

    protected abstract void deleteObject(Object object) throws PersistenceException, SQLException ;

    /**
     * Stores an instance of some class inside the database. If an object with the same identifier
     * exists then it is overwritten
     * @param object object to store
     * @throws PersistenceException If an error occurs storing the object
     * @throws SQLException         IF the database cannot be accessed
     */
    public Object createOrUpdate(Object object) throws PersistenceException, SQLException {
        return createOrUpdateObject(object);
    }

    /**
     * This operation is not mandatory in child classes.
     * @param object object to store
     * @throws PersistenceException always, unless overridden
     * @throws SQLException         IF the database cannot be accessed
     */
    protected Object createOrUpdateObject(Object object) throws PersistenceException, SQLException {
       // Default for managers without this operation. Subclasses that support it override this
       // method.
       throw new PersistenceException("Method createOrUpdateObject not implemented");
    }

}
