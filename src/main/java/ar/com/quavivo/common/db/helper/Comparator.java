package ar.com.quavivo.common.db.helper;

import java.io.Serializable;

/**
 * Interface used for comparators.
 * 
 */
public abstract class Comparator implements Serializable
{

    /**
     * Compare two objects.  This method has a contract simular to
     * Comparator.compare.
     */
    public abstract int compare( Object obj1, Object obj2 );
}
