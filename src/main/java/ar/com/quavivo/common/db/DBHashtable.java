package ar.com.quavivo.common.db;

import java.io.IOException;

/**
 * This interface describes the database hashtable.  The hashtable performs 
 * similarly to the JDK Hashtable, except that it's functions throw 
 * IOExceptions, as database activity may incur I/O activity.
 * 
 */
public interface DBHashtable  {

    /**
     * Associates the specified value with the specified key in the database.
     *
     * @param key A key in the database.
     * @param value A value, to be associated with the key.
     *
     * @throws NullPointerException If the key or value is null.  This
     *           parameter is not guaranteed by the implementation, and is
     *           the responsability of the user.
     */
    public void put(final Object key, final Object value)
        throws IOException;


    /**
     * Returns the value associated with the given key, or null if no value is
     * associated.
     *
     * @param key A key to search for in the database.
     *
     * @return Value associated with the given key, or null if no value is
     *         associated.
     *
     * @throws NullPointerException If the key is null.  This
     *           parameter is not guaranteed by the implementation, and is
     *           the responsability of the user.
     */
    public Object get(final Object key)
        throws IOException;


    /**
     * Removes the value associated with the given key.  If the key is not in
     * the database, this method has no effect.
     *
     * @param key A key to search for in the database.
     *
     * @throws NullPointerException If the key is null.  This
     *           parameter is not guaranteed by the implementation, and is
     *           the responsability of the user.
     */
    public void remove(final Object key)
        throws IOException;


    /**
     * Return an enumeration of the keys of the hashtable.
     *
     */
    public DBEnumeration keys()
        throws IOException;


    /**
     * Return an enumeration of the values of the hashtable.
     *
     */
    public DBEnumeration values()
        throws IOException;


    /**
     * Closes the database hashtable.
     *
     */
    public void dispose()
        throws IOException;


    /**
     * Return the recid used in the database to store this hashtable.
     *
     */
    public long getRecid();


}
