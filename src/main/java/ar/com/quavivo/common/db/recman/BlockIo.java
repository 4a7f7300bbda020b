package ar.com.quavivo.common.db.recman;

/**
 * One block of the record file held in memory. Numbers are read and written
 * big-endian at a byte offset of the block.
 */
public final class BlockIo
{

    private byte[] data;


    BlockIo( byte[] data )
    {
        this.data = data;
    }


    public short readShort( int pos )
    {
        // Masking with 0xff stops sign extension; bytes 0x80 0x01 give -32767.
        return (short) ( ( ( data[ pos ] & 0xff ) << 8 ) | ( data[ pos + 1 ] & 0xff ) );
    }


    public int readInt( int pos )
    {
        return ( ( data[ pos ] & 0xff ) << 24 ) | ( ( data[ pos + 1 ] & 0xff ) << 16 )
            | ( ( data[ pos + 2 ] & 0xff ) << 8 ) | ( data[ pos + 3 ] & 0xff );
    }


    public void writeInt( int pos, int value )
    {
        // The shifts are unsigned, so the top byte is stored as is, whatever the sign.
        data[ pos ] = (byte) ( value >>> 24 );
        data[ pos + 1 ] = (byte) ( value >>> 16 );
        data[ pos + 2 ] = (byte) ( value >>> 8 );
        data[ pos + 3 ] = (byte) value;
    }


    public long readLong( int pos )
    {
        // The low half is masked so a negative int does not fill the high 32 bits with ones.
        return ( (long) readInt( pos ) << 32 ) | ( readInt( pos + 4 ) & 0xffffffffL );
    }
}
