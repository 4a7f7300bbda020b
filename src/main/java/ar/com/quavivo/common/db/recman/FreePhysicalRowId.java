package ar.com.quavivo.common.db.recman;

/**
 * This class represents a free physical row records on disk. Instances of this
 * class should be held in synchronized block so they are consistent with other
 * instances of this class pointing to the same physical location.
 * 
 */
final class FreePhysicalRowId
    extends PhysicalRowId
{
    /**
     * Offset of the size in the block.
     */
    private static final short O_SIZE = 10;

    /**
     * Size used on-disk.
     */
    static final short SIZE = O_SIZE + Magic.SZ_INT;

    /**
     * Constructs a PhysicalRowId at a given block/position.
     */
    FreePhysicalRowId( BlockIo block, short pos )
    {
        super( block, pos );
    }

    /**
     * Obtain the size of this free PhysicalRowId.
     */
    int getSize()
    {
        // The size is a four-byte int at pos + 10, so one free record takes SIZE = 10 + 4 = 14
        // bytes.
        return block.readInt( pos + O_SIZE );
    }

    /**
     * Set the size of this free PhysicalRowId.
     */
    void setSize( int size )
    {
        // Writes into the block itself, so other instances at this position see the new size.
        block.writeInt( pos + O_SIZE, size );
    }

}
