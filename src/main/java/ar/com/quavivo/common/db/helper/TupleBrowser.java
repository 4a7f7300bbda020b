package ar.com.quavivo.common.db.helper;

import java.io.IOException;

/**
 * This abstract class describes a Tuple browser (an iterator on a
 * set of Tuples in a TupleList).
 *
 */
public abstract class TupleBrowser
{

    /**
     * Get the next tuple, and return it in the given Tuple
     *
     * @param tuple Empty tuple where the key and value are stored
     * @return True if there was a next tuple to obtain, or false otherwise.
     */
    public abstract boolean getNext( Tuple tuple )
        throws IOException;


    /**
     * Get the previous tuple, and return it in the given Tuple
     *
     * @param tuple Empty tuple where the key and value are stored
     * @return True if there was a previous tuple to obtain, or false otherwise.
     */
    public abstract boolean getPrevious( Tuple tuple )
        throws IOException;

}
