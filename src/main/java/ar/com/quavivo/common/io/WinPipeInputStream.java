package ar.com.quavivo.common.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads bytes through native calls on the handle given by WinPipe; -2 from the native side means
 * an error, and -1 means end of stream.
 */
public final class WinPipeInputStream extends InputStream{
    private long winCPipePtr;
    static{
    	/* Load Native Library */
        try {
            System.load("./rs-native.dll");
        } catch (UnsatisfiedLinkError error) {
            try {
                System.load("./rs-native.so");
            } catch (UnsatisfiedLinkError unixError) {
                System.loadLibrary("rs-native");
            }
        }
    }
    /**
     * Package-private: only WinPipe creates these streams, after a successful open.
     */
    WinPipeInputStream(long wPipe) throws IOException {
        winCPipePtr = wPipe;
        /* Open Pipe correcly? */
        if(winCPipePtr == 0) {
            throw new IOException();
        }
    }
    /**
     * Read a single byte from Pipe
     * @return  the next byte of data, or <code>-1</code> if the end of the
     *          stream is reached.
     * @throws IOException if an I/O error occurs.
     */
    public int read() throws IOException{
        if(winCPipePtr == 0) {
            throw new IOException();
        }
        int value = readNat();
        if(value == -2){
            throw new IOException();
        }
        return value;
    }
    /* Native Read Method - Reads a Single Byte */
    private native int readNat();
    
    
    /**
     * Read a number of bytes from Pipe:
     * Reads up to <code>b.length</code> bytes of data from this input
     * stream into an array of bytes.
     * @param b	  The buffer into which the data is read.
     * @return the total number of bytes read into the buffer, or -1 if there
     *         is no more data because the end of the stream has been reached.
     * @throws IOException if an I/O error occurs.
     */
    public int read(byte b[]) throws IOException { 
        // Goes through read(byte[], int, int) for the closed check and the -2 error mapping.
        return read(b, 0, b.length);
    }
    /**
     * Reads up to <code>len</code> bytes of data from this input stream
     * into an array of bytes.
     *
     * @param b	  The buffer into which the data is read.
     * @param off The start offset of the data.
     * @param len The maximum number of bytes to read.
     * @return     the total number of bytes read into the buffer, or
     *             <code>-1</code> if there is no more data because the end of
     *             the stream has been reached.
     * @throws IOException if an I/O error occurs.
     */
    public int read(byte b[], int off, int len) throws IOException {
        /* Check for Errors */
        if (b == null) {
            throw new NullPointerException();
        } 
        // Same argument checks as InputStream.read, e.g. off=2, len=5 requires b.length >= 7.
        if (len < 0 || off < 0 || len + off > b.length) { 
            throw new IndexOutOfBoundsException();
        }
        /* Pipe Handle already closed? */
        if(winCPipePtr == 0) {
            throw new IOException();
        }
        // Read Bytes
        int value = readNat(b, off, len);
        /* Could not Read? */
        if(value == -2){
            throw new IOException();
        }
        return value;
    }
    /* Native Read Method - Reads a Buffer */
    private native int readNat(byte b[], int off, int len);
    /**
     * Bytes For This Input Stream - Not Available
     *
     * @return     the number of bytes that can be read from this input
     *             stream without blocking.
     */
    public int available() throws IOException{
        // Always 0, because the native side cannot report how many bytes are buffered.
        return 0;
    }
    /**
     * Skips over and discards <code>n</code> bytes of data from the
     * input stream.
     *
     * @param      n   the number of bytes to be skipped.
     * @return     the actual number of bytes skipped.
     * @exception  IOException  if an I/O error occurs.
     */
    public long skip(long n) throws IOException {
        if(winCPipePtr == 0) {
            throw new IOException();
        }
        // The cast truncates n above Integer.MAX_VALUE, and a negative n makes the allocation
        // fail; the bytes are read into a temporary buffer and thrown away.
        byte buf[] = new byte[(int)n];
        return read(buf, 0, (int)n);
    }
    /**
     * Mark Reset Not Supported for This Input Stream
     */
    public void reset() throws IOException{
        throw new IOException();
    }
    /**
     * Mark Reset Not Supported for This Input Stream
     *
     * @return  <code>true</code> if this input stream supports the
     *          <code>mark</code> and <code>reset</code> methods;
     *          <code>false</code> otherwise.
     */
    public boolean markSupported(){
        return false;
    }
    /**
     * Closes the pipe 
     *
     * @exception  IOException  if an I/O error occurs.
     */
    public void close() throws IOException {
        if(winCPipePtr == 0) {
            throw new IOException();
        }
        // Only marks this stream closed; the native handle stays open until WinPipe.close.
        winCPipePtr = 0;
    }
}
