package ar.com.quavivo.common.db.helper;

import ar.com.quavivo.common.db.recman.RecordManager;

import jdbm.helper.MRU;

/**
 * Object cache in front of a record manager: the JDBM 0.12 object cache with a
 * most-recently-used policy of 100 objects. It is flushed on each commit.
 */
public class ObjectCache
{

    private jdbm.helper.ObjectCache _cache;


    public ObjectCache( RecordManager recman )
    {
        // At most 100 objects are held at once; the MRU policy decides which one leaves.
        _cache = new jdbm.helper.ObjectCache( recman.getJDBMRecordManager(), new MRU( 100 ) );
    }


    /**
     * Returns the JDBM object cache this one hands on to.
     */
    public jdbm.helper.ObjectCache getJDBMObjectCache()
    {
        return _cache;
    }
}
