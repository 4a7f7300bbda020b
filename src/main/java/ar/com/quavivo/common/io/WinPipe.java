package ar.com.quavivo.common.io;

import java.io.IOException;

public class WinPipe{
    /** CreateFile() Access Mode: Read */
	public static final int GENERIC_READ		= 0x80000000;
    /** CreateFile() Access Mode: Write */
	public static final int GENERIC_WRITE		= 0x40000000;
	
    /** CreateFile() Creation Distribution: Opens the existing file. The function fails if the file does not exist */
	public static final int OPEN_EXISTING       = 3;
	
    /**
     * A value of 0 means no open pipe; every stream and close method checks this before use.
     */
    private long winCPipePtr = 0;
    private WinPipeInputStream wInputStream;		/* Input Stream */
    private WinPipeOutputStream wOutputStream;		/* Output Stream */
    
    static{
    	/* Load Native Library */
        try {
            // Tries a Windows library in the working directory, then a Unix one, then the platform
            // library path; if the last attempt fails, class initialization fails.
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
     * Create the Pipe
     * @param pipeName      Nombre del Pipe a Crear
     * @param dwDesiredAccess	Access to the object, which can be read, write, or both
     * @param dwShareMode	The sharing mode of an object, which can be read, write, both, or none
     * @param dwCreationDisposition	An action to take on files that exist and do not exist
     * @param dwFlagsAndAttributes	The file attributes and flags
     * @throws IOException if Pipe not available or Pipe Error
     */    
    public WinPipe(String pipeName,
					int dwDesiredAccess,
					int dwShareMode,
					int dwCreationDisposition,
					int dwFlagsAndAttributes)
    									throws IOException {
        // This is always 0 in a new instance, so this check never triggers.
        if(winCPipePtr != 0) {
            /* Already created */
            throw new IOException("WinPipe already created.");
        }
        /* Open the Windows Pipe */
        winCPipePtr = createPipe(pipeName, dwDesiredAccess, dwShareMode, dwCreationDisposition, dwFlagsAndAttributes);
        
        // A negative return is a native error code: -5, -4, -3 and -2 get messages, and any other
        // negative value gives an empty message.
        if(winCPipePtr < 0){
        	String errMsg = new String("");
            /* Pipe Error */
        	switch ((int)winCPipePtr) {
        	case -5: 
        				errMsg = new String("Pipename too long.");
        				break;
        	case -4: 
        				errMsg = new String("Error setting pipe handle state.");
        				break;
            case -3: 
            			errMsg = new String("Pipe not available. It has already been requested.");
            			break;
            case -2: 
            			errMsg = new String("General error.");
            			break;
            default:
            			break;
        	}
            /* Reset Error Flag */
            winCPipePtr = 0;
            throw new IOException(errMsg);
        }
        // Both streams share the same native handle; closing a stream clears only its own copy,
        // and the pipe stays open until WinPipe.close.
        wInputStream = new WinPipeInputStream(winCPipePtr);
        wOutputStream = new WinPipeOutputStream(winCPipePtr);
    }
    
	/**
     * Create the Pipe with some properties by default:
     * Access - Read and Write
     * Share Mode - Prohibits all requests to open the object. 
     * File Attributes - No other attributes
     * Create File - The Pipe must exist
     * @param pipeName      Nombre del Pipe a Crear
     * @throws IOException if Pipe not available or Pipe Error
     */
    public WinPipe(String pipeName) throws IOException {
    	// Uses read and write access, share mode 0 (no sharing) and OPEN_EXISTING, so the named
    	// pipe must already exist.
    	this(pipeName, GENERIC_READ | GENERIC_WRITE, 0, OPEN_EXISTING, 0);
    }
        
    /**
     * Returns InputStream to read from the pipe
     * @return InputStream to read from the pipe
     * @throws IOException in case of Error
     */
    public WinPipeInputStream getInputStream() throws IOException {
        if(winCPipePtr == 0) {
            throw new IOException();
        }
        return wInputStream;
    }
    
    /**
     * Returns OutputStream to write to the pipe
     * @return OutputStream to write to the pipe
     * @throws IOException in case of Error
     */
    public WinPipeOutputStream getOutputStream() throws IOException {
        if(winCPipePtr == 0) {
            throw new IOException();
        }
        return wOutputStream;
    }
    
    /**
     * Close the Pipe
     * Closes the read and write handles
     * @throws IOException If Error
     */
    public void close() throws IOException{
        // closeNat runs before the handle is checked, so it is still called on an already-closed
        // pipe.
        if(closeNat() == 0 || winCPipePtr == 0){
            /* Pipe Error */
            throw new IOException();
        }
        winCPipePtr = 0;
    }

	/* Native Methods */
	private native long createPipe(String pipeName, int dwDesiredAccess, int dwShareMode, int dwCreationDisposition, int dwFlagsAndAttributes);
    private synchronized native int closeNat();	
}
