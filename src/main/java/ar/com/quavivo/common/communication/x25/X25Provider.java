/*
 * Abstract driver that X25SocketManager loads by class name and forwards to, which opens and
 * closes the API, connects sockets and exposes the shutdown flag checked before new sockets are
 * opened.
 */
package ar.com.quavivo.common.communication.x25;

import ar.com.quavivo.common.log.Logger;

public abstract class X25Provider {
	protected Logger logger = null;
	protected boolean bShuttingDownConnections = false;
	
	public void setLogger(Logger logger) {
		this.logger = logger;
	}
	public boolean shuttingDownConnections() { 
	    return bShuttingDownConnections; 
    }

    public abstract void openAPI() throws Exception;
    public abstract void closeAPI();
    protected abstract void connect(X25Socket _x25Socket) throws Exception;
    protected abstract void disconnect(X25Socket _x25Socket);
    protected abstract void disconnectAll();	
}
