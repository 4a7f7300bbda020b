package ar.com.quavivo.common.db.recman;

/**
 * This class represents a location in the file
 * 
 */
final class Location
{

    // our block
    private long block;

    // our offset
    private short offset;


    /**
     * Construct a location. See the getter functions for parameter descriptions.
     */
    Location( long block, short offset )
    {
        this.block = block;
        this.offset = offset;
    }


    /**
     * Construct a location out of a long
     */
    Location( long blockOffset )
    {
        // The low 16 bits are the offset and the rest is the block. For example, 0x30005 gives
        // block 3, offset 5.
        this.offset = (short) ( blockOffset & 0xffff );
        // This is an arithmetic shift, so a negative packed value gives a negative block.
        this.block = ( blockOffset >> 16 );
    }


    /**
     * Construct a location out of a physical rowid.  Normal users will not
     * have to use this.
     */
    Location( PhysicalRowId src )
    {
        this.block = src.getBlock();
        this.offset = src.getOffset();
    }


    /**
     * Return the block id
     */
    long getBlock()
    {
        return block;
    }


    /**
     * Return the offset
     */
    short getOffset()
    {
        return offset;
    }


    /**
     * Return the block/offset pair as a long.
     */
    long toLong()
    {
        // Packs into the form read by Location(long). Block 3, offset 5 becomes (3 << 16) + 5 =
        // 196613.
        return ( block << 16 ) + offset;
    }


    /**
     * Compares two Location objects for equality.
     */
    public boolean equals( Object o )
    {
        if( o != null && o instanceof Location ) {
            Location ol = (Location) o;
            return ol.block == block && ol.offset == offset;
        }
        return false;
    }


    /**
     * Returns a textual representation of this Location.
     */
    public String toString()
    {
        return "PL(" + block + ":" + offset + ")";
    }
}
