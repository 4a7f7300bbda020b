package ar.com.quavivo.common.db.recman;

import java.io.IOException;

/**
 * The record file manager of the database classes. The records are kept by the
 * JDBM 0.12 record manager opened on the same file name.
 */
public final class RecordManager
{

    private jdbm.recman.RecordManager _recman;


    /**
     * Opens the record file <code>fileName</code>, creating it if absent.
     */
    public RecordManager( String fileName )
        throws IOException
    {
        // ObjectCache and HTree take this JDBM manager, so they all work on one file.
        _recman = new jdbm.recman.RecordManager( fileName );
    }


    /**
     * Returns the JDBM record manager this one hands its records to.
     */
    public jdbm.recman.RecordManager getJDBMRecordManager()
    {
        return _recman;
    }


    /**
     * Commits the changes made since the last commit.
     */
    public void commit()
        throws IOException
    {
        // Changes made through the caches and trees are kept only once committed here.
        _recman.commit();
    }


    /**
     * Closes the record file.
     */
    public void close()
        throws IOException
    {
        // This does not call commit() itself; commit first to keep pending changes.
        _recman.close();
    }
}
