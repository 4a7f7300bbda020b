package ar.com.quavivo.common.communication.x25.win;

import ar.com.quavivo.common.communication.x25.X25CleanerThread;
import ar.com.quavivo.common.communication.x25.X25SocketManager;

/**
 * Thread that cleans up sockets on shutdown
 * 
 */
public class X25WinCleanerThread extends X25CleanerThread {
    
	/**
	 * Runs at shutdown and disconnects every socket before stopping the manager.
	 */
	@Override
	public void run() {
		//Shutdown = disconnect sockets
		
		// Get the X25SocketManager instance
		X25SocketManager x25SocketManager = null;
		try {
			// If getInstance throws, x25SocketManager stays null, and the calls below will throw a
			// NullPointerException.
			x25SocketManager = X25SocketManager.getInstance();
		} catch (Exception exception) {
			// Don't care
		}
		
		// Disconnect all sockets
		x25SocketManager.disconnectAll();
		
		// Terminate the socket manager
		x25SocketManager.terminate();
	}
}
