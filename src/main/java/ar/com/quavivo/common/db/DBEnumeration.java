package ar.com.quavivo.common.db;

import java.io.IOException;

/**
 * Enumeration for database classes.
 */
public interface DBEnumeration  {

    /**
     * Returns the next element of the enumeration. Calls to this method will
     * enumerate successive elements.
     */
    public Object nextElement()
        throws IOException;


    /**
     * Tests if this enumeration contains more elements.
     */
    public boolean hasMoreElements()
        throws IOException;

}
