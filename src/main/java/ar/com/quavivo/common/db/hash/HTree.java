/*
 * Wraps the JDBM hashtable so that callers use the project's RecordManager, ObjectCache and
 * DBEnumeration types instead of JDBM's. The public constructor makes a new table, and getRecid()
 * reads its root record id; load() later rebuilds the wrapper from that id through the private
 * constructor. Every map operation is passed straight to the wrapped tree.
 */
package ar.com.quavivo.common.db.hash;

import ar.com.quavivo.common.db.DBEnumeration;
import ar.com.quavivo.common.db.DBHashtable;
import ar.com.quavivo.common.db.helper.ObjectCache;
import ar.com.quavivo.common.db.recman.RecordManager;

import jdbm.JDBMEnumeration;

import java.io.IOException;

/**
 * Persistent hashtable stored in a record manager, kept by the JDBM 0.12 HTree.
 */
public class HTree
    implements DBHashtable
{

    /**
     * The only state; every method reads or changes the table through it.
     */
    private jdbm.hash.HTree _tree;


    /**
     * Creates a new, empty hashtable in the record manager; getRecid() gives
     * the record to load it from.
     */
    public HTree( RecordManager recman, ObjectCache cache )
        throws IOException
    {
        _tree = new jdbm.hash.HTree( recman.getJDBMRecordManager(), cache.getJDBMObjectCache() );
    }


    /**
     * Used only by load() to wrap a tree that JDBM has already read from its root record.
     */
    private HTree( jdbm.hash.HTree tree )
    {
        _tree = tree;
    }


    /**
     * Loads the hashtable whose root is the record <code>root_recid</code>.
     */
    public static HTree load( RecordManager recman, ObjectCache cache, long root_recid )
        throws IOException
    {
        return new HTree( jdbm.hash.HTree.load( recman.getJDBMRecordManager(),
                                                cache.getJDBMObjectCache(), root_recid ) );
    }


    public void put( Object key, Object value )
        throws IOException
    {
        _tree.put( key, value );
    }


    public Object get( Object key )
        throws IOException
    {
        return _tree.get( key );
    }


    public void remove( Object key )
        throws IOException
    {
        _tree.remove( key );
    }


    public DBEnumeration keys()
        throws IOException
    {
        return enumeration( _tree.keys() );
    }


    public DBEnumeration values()
        throws IOException
    {
        return enumeration( _tree.values() );
    }


    public void dispose()
        throws IOException
    {
        _tree.dispose();
    }


    public long getRecid()
    {
        return _tree.getRecid();
    }


    /**
     * Turns a JDBM enumeration into a DBEnumeration by forwarding both calls; the iteration order
     * and any IOException come from JDBM.
     */
    private static DBEnumeration enumeration( final JDBMEnumeration e )
    {
        return new DBEnumeration() {
            public Object nextElement()
                throws IOException
            {
                return e.nextElement();
            }

            public boolean hasMoreElements()
                throws IOException
            {
                return e.hasMoreElements();
            }
        };
    }
}
