package ar.com.quavivo.common.communication.x25.win;

import ar.com.quavivo.common.communication.x25.X25Provider;
import ar.com.quavivo.common.communication.x25.X25Socket;
import ar.com.quavivo.common.log.Priority;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * X25Provider implements the communication with the Windows/NT X.25 Xpa API.
 * 
 * 
 */
public class X25WinProvider extends X25Provider implements WinEventConstants, XpaConstants {
	// Only one X25Provider can be created
	private static X25WinProvider x25WinProvider = null;
	
	// API Init flag (only 1 init allowed)
	static boolean bAPIInitialized = false;

	// HashMap of sockets and their associated X25SocketThread
	protected Map x25WinSocketThreadMap = Collections.synchronizedMap(new HashMap());

	// Object to retrieve event data into
	XpaEventMsgData xpaEventMsgData = new XpaEventMsgData();

	static {
		System.loadLibrary("X25Win");
	}

	public X25WinProvider() throws Exception {
		// Only 1 (one) provider is allowed
		if (x25WinProvider == null) {
			x25WinProvider = this;
		} else {
			throw new Exception("X25WinProvider::Providers can be instantiated only once.");
		}
	}

	public void openAPI() throws Exception {
		// The API state is a static flag that is not synchronized, so concurrent open and close
		// calls can race.
		if (bAPIInitialized == false) {
			// Call to dll to execute initialization of OXPA API
			initializeNative();
			bAPIInitialized = true;
			logger.log(Priority.FATAL, "X25WinProvider:: X.25 - XpipeAPI successfully opened.");
		} else {
			logger.log(Priority.INFO, "X25WinProvider:: X.25 - XpipeAPI already opened.");
		}
	}
	
	public void closeAPI() {
		if (bAPIInitialized == true) {
			// Call to dll to execute termination of OXPA API
			terminateNative();
			bAPIInitialized = false;
			logger.log(Priority.FATAL, "X25WinProvider:: X.25 - XpipeAPI successfully closed.");
		} else {
			logger.log(Priority.INFO, "X25WinProvider:: X.25 - XpipeAPI already closed.");
		}
	}
	
	public synchronized void connect(X25Socket x25Socket) throws Exception {
		// Attempt connection
		if (connectNative(x25Socket) < 0) {
			throw new Exception("X25WinProvider::connect() - Connect invalid.");
		}

		// Loop until connection result received from host
		int iResponse = -1;
		// Waits in 1000 ms slices until the connection result event arrives; a failed or abandoned
		// wait never will, so the socket is disconnected and the connect fails.
		while(iResponse != WIN_WAIT_OBJECT_0) {
			iResponse = waitForEventNative(x25Socket, 1000);
			if(iResponse == WIN_WAIT_FAILED || iResponse == WIN_WAIT_ABANDONED) {
				disconnect(x25Socket);
				throw new Exception("X25WinProvider::connect() - Wait for the connection result failed on LCN: " + x25Socket.getLogicalChannel());
			}
			if(iResponse == WIN_WAIT_OBJECT_0) {
				// Connect confirm is returned by WaitForEvent via the event, so retrieve the data
				retrieveXpaDataNative(x25Socket, xpaEventMsgData);
				// The printed code is the event type minus 0x8000; for 32869 (0x8065) it prints
				// 101.
				logger.log(Priority.DEBUG, "X25WinProvider::connect() - event: " + xpaEventMsgData.getEventTypeDescription() + " (" + new Integer(xpaEventMsgData.getEventType() - WM_APP).toString() + ")");
				// Only event type 32869 counts as connected; any other signalled event is treated
				// as a rejection.
				if (xpaEventMsgData.getEventType() == EVXPA_ASY_CONNECTED) {
					// Socket is connected, construct a socket thread to manage API interface on the socket 
					X25WinSocketThread x25WinSocketThread = new X25WinSocketThread(x25Socket);
					x25WinSocketThread.setX25WinProvider(this);
					x25WinSocketThread.setLogger(logger);
					x25WinSocketThread.startThread();
					synchronized(x25WinSocketThreadMap) {
						x25WinSocketThreadMap.put(x25Socket, x25WinSocketThread);
					}
					logger.log(Priority.DEBUG, "X25WinProvider::connect() - Connected. LCN: " + x25Socket.getLogicalChannel());

					// Set event completed flag
					setEventCompletedNative(x25Socket);

				} else {
					// Call not connected (rejected)
					String callRejectedString = "X25WinProvider::connect() - Connect rejected on LCN: " + x25Socket.getLogicalChannel();
					// The event is marked completed before disconnecting, and only then is the
					// exception thrown to the caller.
					logger.log(Priority.DEBUG, callRejectedString);
					// Set event completed flag
					setEventCompletedNative(x25Socket);
					// Disconnect this socket
					disconnect(x25Socket);
					//Throw exception
					throw new Exception(callRejectedString);
				}
			}
		}
	}

	public synchronized void disconnect(X25Socket x25Socket) {
		int lcn = x25Socket.getLogicalChannel();
		
		//Remove thread from HashMap
		X25WinSocketThread x25WinSocketThread = null;
		// Reading and removing the entry under the map lock keeps a concurrent disconnectAll from
		// handling the same socket twice.
		synchronized(x25WinSocketThreadMap) {
			x25WinSocketThread = (X25WinSocketThread) x25WinSocketThreadMap.get(x25Socket);
			x25WinSocketThreadMap.remove(x25Socket);
		}
		
		//Kill X.25 socket thread
		if(x25WinSocketThread != null) {
			// The socket thread is stopped before the native disconnect so that it does not use a
			// closed channel.
			x25WinSocketThread.killThread();
		}

		//Disconnect the socket
		disconnectNative(x25Socket);
		logger.log(Priority.INFO, "X25WinProvider::disconnect() - Socket with LCN " + lcn + " disconnected.");
	}

	/**
	 * Disconnects all sockets in the socket hash map.
	 */
	public void disconnectAll() {
		// Setting the shutdown flag first lets the rest of the provider know that the disconnects
		// are deliberate.
		bShuttingDownConnections = true;
		String infoString = "X25SocketManager::disconnectAll() - # Sockets: " + x25WinSocketThreadMap.size();
		logger.log(Priority.INFO, infoString);
		synchronized(x25WinSocketThreadMap) {
			Iterator entryIterator = x25WinSocketThreadMap.entrySet().iterator();
			// Entries are not removed from the map, so after this loop it still holds sockets that
			// are already disconnected. A failure on one socket is logged and the loop moves on to
			// the next.
			while (entryIterator.hasNext()) {
				Map.Entry entry = (Map.Entry) entryIterator.next();
				X25Socket x25Socket = (X25Socket)entry.getKey();
				X25WinSocketThread x25WinSocketThread = (X25WinSocketThread)entry.getValue();
				int iLcn = x25Socket.getLogicalChannel();
				try {
					// Kill the API interface thread
					x25WinSocketThread.killThread();
					// Disconnect the socket
					disconnectNative(x25Socket);
					infoString = "X25SocketManager::disconnectAll() - Socket with LCN " + iLcn + " successfully disconnected.";
					logger.log(Priority.INFO, infoString);
				} catch(Exception exception) {
					String errorString = "X25SocketManager::disconnectAll() - Error disconnecting socket with LCN " + iLcn;
					logger.log(Priority.ERROR, errorString);
				}
			}
		}
	}
	
	/** 
	 * Call wrapper Init X.25 API
	 */
	protected native int initializeNative() throws Exception;

	/** 
	 * Call wrapper to shutdown X.25 API
	 */
	protected native void terminateNative();
	
	/** 
	 * Call wrapper to connect socket
	 */
	protected native int connectNative(X25Socket x25Socket);
	
	/** 
	 * Call wrapper to disconnect socket
	 */
	protected native void disconnectNative(X25Socket x25Socket);
	
	/** 
	 * Call wrapper to send data to host
	 */
	public native int sendNative(X25Socket x25Socket, byte[] aiData, byte flags);
	
	/** 
	 * Call wrapper to wait for completed event
	 */
	public native int waitForEventNative(X25Socket x25Socket, int iTimeout);

	/** 
	 * Call wrapper to retrieve socket data
	 */
	public native void retrieveXpaDataNative(X25Socket x25Socket, XpaEventMsgData xpaEventMsgData);

	/** 
	 * Call wrapper to set event completed
	 */
	public native void setEventCompletedNative(X25Socket x25Socket);
	
}
