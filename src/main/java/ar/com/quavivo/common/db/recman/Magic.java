package ar.com.quavivo.common.db.recman;

/**
 * Magic cookies and other record manager constants.
 * 
 */
public interface Magic
{

    /** File header magic */
    public short FILE_HEADER = 0x1350;


    /** Block magic */
    public short BLOCK = 0x1351;


    /** Free page within database file */
    public short FREE_PAGE = 0x0000;


    /** Used page within database file */
    public short USED_PAGE = 0x0001;


    /** Block is a translation page. */
    public short TRANSLATION_PAGE = 0x0002;


    /** Freelist for translation page ids. */
    public short FREELOGIDS_PAGE = 0x0003;


    /** Freelist for physical pages ids. */
    public short FREEPHYSIDS_PAGE = 0x0004;


    /** Number of free lists */
    public short NLISTS = 5;


    /** Number of prime pages before we fail. */
    public long MAX_BLOCKS = 140737488355327L;


    /** Logfile header magic */
    public short LOGFILE_HEADER = 0x1360;


    /** Size of a byte variable */
    public short SZ_BYTE = 1;

    /** Size of a short variable */
    public short SZ_SHORT = 2;

    /** Size of an int variable */
    public short SZ_INT = 4;

    /** Size of a long variable */
    public short SZ_LONG = 8;
}
