/*
 * Adapts an HTree loaded from a record manager to DBHashtable. put, get and remove delegate to the
 * tree and then commit the record manager, so each call becomes its own transaction. keys and
 * values return the tree's enumerations without committing. After dispose, both references are
 * null, so any further call throws NullPointerException.
 */
package ar.com.quavivo.common.db;

import ar.com.quavivo.common.db.hash.HTree;
import ar.com.quavivo.common.db.helper.ObjectCache;
import ar.com.quavivo.common.db.recman.RecordManager;

import java.io.IOException;

/**
 * This class wraps the HTree class (a hashtable) and implements the
 * DBHashtable interface.
 * 
 * 
 */
class HTreeWrapper  implements DBHashtable
{

    private RecordManager _recman;
    private HTree _tree;

    HTreeWrapper( RecordManager recman, ObjectCache cache, long root_recid )
        throws IOException
    {
        _recman = recman;
        // Loads the existing tree whose root record is root_recid, using the given object cache.
        _tree = HTree.load( recman, cache, root_recid );
    }


    public void put( Object key, Object value )
        throws IOException
    {
        _tree.put( key, value );
        _recman.commit();
    }


    public Object get( Object key )
        throws IOException
    {
        Object obj = _tree.get( key );
        // The commit also runs on a read-only lookup, after the value has been fetched.
        _recman.commit();
        return obj;
    }


    public void remove( Object key )
        throws IOException
    {
        _tree.remove( key );
        _recman.commit();
    }

    
    public DBEnumeration keys()
        throws IOException
    {
        return _tree.keys();
    }


    public DBEnumeration values()
        throws IOException
    {
        return _tree.values();
    }


    public void dispose()
        throws IOException
    {
        _tree.dispose();
        // Clearing the references makes getRecid and every other method unusable after dispose.
        _tree = null;
        _recman = null;
    }
    
    
    public long getRecid()
    {
        return _tree.getRecid();
    }
}
