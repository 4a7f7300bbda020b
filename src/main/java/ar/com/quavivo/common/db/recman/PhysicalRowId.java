package ar.com.quavivo.common.db.recman;

/**
 * A physical row id stored in a block: the block number (a long) followed by
 * the offset in that block (a short), 10 bytes from <code>pos</code>.
 */
class PhysicalRowId
{

    BlockIo block;

    short pos;


    PhysicalRowId( BlockIo block, short pos )
    {
        this.block = block;
        this.pos = pos;
    }


    long getBlock()
    {
        return block.readLong( pos );
    }


    short getOffset()
    {
        // The offset is read right after the block number's long.
        return block.readShort( pos + Magic.SZ_LONG );
    }
}
