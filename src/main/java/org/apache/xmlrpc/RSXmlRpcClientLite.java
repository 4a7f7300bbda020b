/*
 * Extends the library's lightweight XML-RPC client so its HTTP sockets get a read timeout. The
 * timeout lives in one static field, so setSocketTimeOut changes it for every instance and only
 * affects connections initialized afterwards. getWorker hands out RSLiteWorker objects, whose
 * execute creates an RSHttpClient on first use, and that client applies the timeout each time
 * initConnection runs.
 */
package org.apache.xmlrpc;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.EmptyStackException;
import java.util.Vector;

public class RSXmlRpcClientLite extends XmlRpcClientLite {

	/**
	 * Milliseconds as passed to Socket.setSoTimeout: the default 180000 is 180 seconds, and 0
	 * means no limit.
	 */
	protected static int socketTimeOut = 180000;
	
	class RSHttpClient extends HttpClient {
		
		public RSHttpClient (URL url) throws IOException {
			super (url);
		}

		protected void initConnection() throws IOException
		  {
			super.initConnection();
		    // Runs after the parent call so it acts on the socket that call set up; a negative
		    // value makes setSoTimeout throw IllegalArgumentException.
		    socket.setSoTimeout(socketTimeOut);
		  }
	}

	class RSLiteWorker extends LiteWorker {

		RSLiteWorker() {		
				
		}

	    Object execute(String method, Vector params)
	        throws XmlRpcException, IOException
	    {
			if (client == null)
	            client = new RSHttpClient(url);
	        return super.execute(method, params);
	    }
	}

    // Constructors --------------------------------------------------------------------

	 /**
     * Construct, given the URL
     * @param url XML-RPC server URL
     * @exception MalformedURLException
     */
    public RSXmlRpcClientLite (String url) throws MalformedURLException {
        super(url);
    }

    /**
     * Construct, given the host and port of the server.
     * @param hostname Server name
     * @param port Port number
     * @exception MalformedURLException
     */
    public RSXmlRpcClientLite (String hostname, int port) throws MalformedURLException {
        super( hostname, port);
    }

    /**
     * Construct, given the URL
     * @param url XML-RPC server URL
     */
    public RSXmlRpcClientLite (URL url) {
        super( url );
    }

    // Inherited ---------------------------------------------------------------------
    
    synchronized Worker getWorker(boolean async) throws IOException {
        try {
            Worker ret = (Worker) pool.pop();
            if (async)
            	asyncWorkers++;
            else
        	    workers++;
            return ret;
        }
        catch (EmptyStackException ese) {
        	// A pooled worker is reused first; otherwise a new one is built only while workers is
        	// below XmlRpc.getMaxThreads(), so with a limit of 100 and 100 counted the call throws
        	// IOException.
        	if ( workers < XmlRpc.getMaxThreads()) {
        		if (async)
        			asyncWorkers++;
        		else
        		    workers++;
        	    return new RSLiteWorker( );
        	}
        	else
        		throw new IOException ("XML-RPC System overload");
        }
    }
   
	public static int getSocketTimeOut() {
		return socketTimeOut;
	}

	public static void setSocketTimeOut(int socketTimeOut) {
		RSXmlRpcClientLite.socketTimeOut = socketTimeOut;
	}
	
}
