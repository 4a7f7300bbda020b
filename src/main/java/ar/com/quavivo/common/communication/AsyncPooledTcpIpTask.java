/*
 * Wraps the bytes in a Message, runs it through the named interpreter manager via the
 * communication manager, and passes the result to executeAsync.
 */
package ar.com.quavivo.common.communication;

/**
 * A Task for communication handling
 */
public class AsyncPooledTcpIpTask extends PooledTcpIpTask {

    protected void sendMessage(String interpreterManagerName, byte[] bytes) throws CommunicationException {

        // Set to Message Payload.
        Message message = new Message();
        message.setMessageByte(bytes);
        message = communication.getCommunicationManager().transform(communication, interpreterManagerName, message);
        communication.getCommunicationManager().executeAsync(message);
    }

}
