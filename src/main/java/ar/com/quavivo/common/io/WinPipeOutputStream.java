package ar.com.quavivo.common.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream Class for Windows Named Pipe
*/
public final class WinPipeOutputStream extends OutputStream{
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
     * Package-private: only WinPipe creates this stream, with its own handle.
     */
    WinPipeOutputStream(long wPipe) throws IOException {
        winCPipePtr = wPipe;
        /* Open Pipe correcly? */
        if(winCPipePtr == 0) {
            throw new IOException();
        }
    }
    /**
     * Writes the specified byte to this output stream. 
     * @param b	  The byte to be written
     * @throws IOException if an I/O error occurs.
     */
    public void write(int b) throws IOException{
        // The native write runs before the closed check, so a closed stream still calls into
        // native code before throwing.
        if((writeNat(b) == 0) || (winCPipePtr == 0)) {
            throw new IOException();
        }
    }
    /* Native Method To Write a Single Byte */
    private native int writeNat(int b);
    /**
     * Writes <code>b.length</code> bytes from the specified byte array
     * to this output stream. 
     *
     * @param      b	The data.
     * @throws IOException if an I/O error occurs.
     */
    public void write(byte b[]) throws IOException {
        // Delegates so the null and bounds checks apply; a null array throws NullPointerException
        // at b.length.
        write(b, 0, b.length);
    }
    /**
     * Writes <code>len</code> bytes from the specified byte array
     * starting at offset <code>off</code> to this output stream. 
     * @param b	  The data.
     * @param off The start offset in the data.
     * @param len The number of bytes to write.
     * @throws IOException if an I/O error occurs. In particular,
     *         an <code>IOException</code> is thrown if the output
     *         stream is closed.
     */
    public void write(byte b[], int off, int len) throws IOException {
        /* Check for Errors */
        if (b == null) {
            throw new NullPointerException();
        } 
        if (len < 0 || off < 0 || len + off > b.length) { 
            throw new IndexOutOfBoundsException();
        }
        // A return of 0 from the native side means failure; any other value is treated as success,
        // with no check on how many bytes were written.
        if((writeNat(b, off, len) == 0) || (winCPipePtr == 0)) {
            throw new IOException();
        }
    }
    /* Native Method To Write an Array of Bytes */
    private native int writeNat(byte b[], int off, int len);
    /* 
     * Flush native method 
     */
    private native int flushNat();
    /**
     * Flushes this buffered output stream. This forces any buffered
     * output bytes to be written out to the Pipe 
     * @throws IOException if an I/O error occurs.
     */
    public void flush() throws IOException{
        /* Check for Errors */
        if((flushNat() == 0) || (winCPipePtr == 0)) {
            throw new IOException();
        }
    }
    /**
     * Closes the pipes. 
     *
     * @exception  IOException  if an I/O error occurs.
     */
    public void close() throws IOException {
        if(winCPipePtr == 0) {
            throw new IOException();
        }
        // Clears only this stream's copy of the handle; it does not release the pipe.
        winCPipePtr = 0;
    }
}
