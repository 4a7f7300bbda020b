/*
 * Connects the generic asynchronous listener machinery to X25: it builds a log label from the
 * owning client's settings and opens X25 sockets as socket qualifiers. The casts rely on the
 * client being an X25AsyncClientCommunication, which holds when this worker was created by that
 * client's createAsyncListenerWorkerContent.
 */
package ar.com.quavivo.common.communication.x25;

import ar.com.quavivo.common.communication.AsyncClientCommunication;
import ar.com.quavivo.common.communication.BaseAsyncListenerWorkerContent;
import ar.com.quavivo.common.communication.SocketQualifier;

/**
 * @see <code>BaseAsyncListenerWorkerContent
 * @see <code>ListenerWorkerContent
 */
public class X25AsyncListenerWorkerContent extends BaseAsyncListenerWorkerContent {

    protected X25AsyncListenerWorkerContent(AsyncClientCommunication _asyncClientCommunication, String _readInterpreterManagerName) {
        super(_asyncClientCommunication, _readInterpreterManagerName);
    }

    public String getContentIdentificationString() {
        X25AsyncClientCommunication _x25AsyncClientCommunication = (X25AsyncClientCommunication) asyncClientCommunication;
        // The label looks like "Name(Socket: [id] - Source #: 12345678, Destination #: 1234567890)
        // UserData: null Facilities: null"; unset settings are printed as "null", because the
        // values come from the client, not from the socket.
        StringBuffer sb = new StringBuffer(asyncClientCommunication.getName()).append("(");
        sb   .append("Socket: [").append(id).append("] - Source #: ").append(_x25AsyncClientCommunication.getSourceString())
        .append(", Destination #: ").append(_x25AsyncClientCommunication.getDestinationString())
        .append(")")
        .append(" UserData: ").append(_x25AsyncClientCommunication.getUserData())
        .append(" Facilities: ").append(_x25AsyncClientCommunication.getFacilities());
        return sb.toString();
    }

    public SocketQualifier createSocketQualifier() throws Exception {
        X25Socket _x25Socket = null;
        X25AsyncClientCommunication _x25AsyncClientCommunication = (X25AsyncClientCommunication)asyncClientCommunication;
        X25SocketManager _x25SocketManager = X25SocketManager.getInstance();
        // Opening stops here once the provider reports it is shutting down connections.
        if (_x25SocketManager.getX25Provider().shuttingDownConnections() == true) {
            throw new Exception("The JavaVM is shutting down!");
        }
        X25SocketFactory _x25SocketFactory= X25SocketFactory.getInstance();
        // The interface is passed as an empty string; the X25Socket constructor connects through
        // the socket manager, so this returns an already connected socket or throws.
        _x25Socket = _x25SocketFactory.createSocket(_x25AsyncClientCommunication.getCardString(),"",_x25AsyncClientCommunication.getSourceString(),_x25AsyncClientCommunication.getDestinationString(),_x25AsyncClientCommunication.getFacilities(), _x25AsyncClientCommunication.getUserData());
        return _x25Socket;
    }

    /**
     * Both notifications do nothing for X25.
     */
    public void notifyDisconnection() { }
    public void notifyConnection() { }
}
