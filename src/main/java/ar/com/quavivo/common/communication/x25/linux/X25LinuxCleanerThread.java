package ar.com.quavivo.common.communication.x25.linux;

import ar.com.quavivo.common.communication.x25.X25CleanerThread;

/**
 * Thread that cleans up sockets on shutdown
 * 
 */
public class X25LinuxCleanerThread extends X25CleanerThread {
    
	/**
	 * On Linux, sockets are removed one by one through disconnect, so nothing remains to clean up
	 * here.
	 */
	@Override
	public void run() {
		// Nothing to do
	}
}
