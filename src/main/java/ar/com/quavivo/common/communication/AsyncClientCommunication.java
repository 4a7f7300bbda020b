package ar.com.quavivo.common.communication;

import java.io.IOException;

/**
 * Asynchronous ClientCommunication interface
 */
public interface AsyncClientCommunication extends ClientCommunication {

    /**
     * Sends a message.
     * @param message The message
     * @throws CommunicationException by default
     */
    void send(Message message) throws CommunicationException;

    /**
     * @return whether the connection is in good shape
     */
    boolean isConnected();

    /**
     * Shuts down connections.
     */
    void shutDownConnections();

    /** 
     * Reconnects.
     * @throws IOException by default 
     */
    void reconnect() throws IOException;
}
