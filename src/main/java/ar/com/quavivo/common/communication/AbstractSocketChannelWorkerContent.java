package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.io.ChannelReader;
import ar.com.quavivo.common.io.ChannelWriter;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.threading.WorkerContent;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * Abstract Socket Channel Worker Content implementation
 */
public abstract class AbstractSocketChannelWorkerContent extends WorkerContent {

    protected CommunicationManager communicationManager = null;

    /**
     * The abstract Socket Channel Tcp Ip Communication
     */
    protected AbstractSocketChannelTcpIpCommunication socketChannelTcpIpCommunication;

    /**
     * The logger
     */
    protected Logger logger = null;

    /**
     * The addapted condition
     */
    protected Condition condition = null;

    /**
     * The selection key of the channel to work with
     */
    protected SelectionKey selectionKey;

    /**
     * The buffer for reading
     */
    protected ByteBuffer buffer = ByteBuffer.allocate(20480);

    /**
     * AbstractSocketChannelWorkerContent Constructor
     * @param socketChannelTcpIpCommunication the Tcp Ip Communication instance
     * @param selectionKey the selection key
     */
    public AbstractSocketChannelWorkerContent(AbstractSocketChannelTcpIpCommunication socketChannelTcpIpCommunication,
        SelectionKey selectionKey) {

        this.selectionKey = selectionKey;
        this.socketChannelTcpIpCommunication = socketChannelTcpIpCommunication;
        this.logger = this.socketChannelTcpIpCommunication.getCommunicationManager().getLogger();
        this.condition = this.socketChannelTcpIpCommunication.condition;
        this.communicationManager = this.socketChannelTcpIpCommunication.getCommunicationManager();
    }

    public String getContentIdentificationString() {
        return this.selectionKey.toString();
    }

    /**
     * Reads one message from the channel, processes it and writes the response
     * back. To change this behaviour, redefine this method on a subclass.
     */
    public void work() {

        try {

            SocketChannel socketChannel = (SocketChannel) this.selectionKey.channel();

            this.buffer.clear();
            // Let the sub-class get whatever reader she wants.
            ChannelReader channelReader = this.socketChannelTcpIpCommunication.createChannelReader();
            byte[] bytes = channelReader.readMessage(socketChannel, this.buffer);

            // null means the peer closed; closing the channel also cancels its key, so OP_READ is
            // not turned back on.
            if (bytes == null) {
                socketChannel.close();
                return;
            }

            // Una vez recibido el buffer, SIEMPRE, lo devuelve como READ.
            this.selectionKey.interestOps(this.selectionKey.interestOps() | SelectionKey.OP_READ);

            // Make sure to wake up the select() call for this key...
            this.selectionKey.selector().wakeup();

            Message message = new Message();
            message.setMessageByte(bytes);
            Message tmpMessage = interpretInputMessage(message);
            Message tmpOutput = processMessage(tmpMessage);

            Message outputMessage = interpretOutputMessage(tmpOutput);

            // Let the sub-class get whatever writer she wants.
            ChannelWriter channelWriter = this.socketChannelTcpIpCommunication.createChannelWriter();
            channelWriter.writeMessage(socketChannel, outputMessage);

        } catch (BufferUnderflowException b_ex) {
            logger.log(Priority.FATAL, b_ex);
            // Reading is turned back on after an underflow; for other exceptions OP_READ stays off
            // and the channel gets no more reads.
            this.selectionKey.interestOps(this.selectionKey.interestOps() | SelectionKey.OP_READ);
            // Make sure to wake up the select() call for this key...
            this.selectionKey.selector().wakeup();

        } catch (Exception e) {
            logger.log(Priority.FATAL, e);
        } finally {
            // Clears the references so the content cannot be reused; each instance handles one
            // read.
            this.selectionKey = null;
            this.socketChannelTcpIpCommunication = null;
            this.logger = null;
            this.condition = null;
        }

    }

    /**
     * Suitably handles a channel. To be implemented by subclasses.
     * @param message the input message
     * @return the output message
     * @throws CommunicationException by default
     */
    public abstract Message processMessage(Message message) throws CommunicationException;

    protected Message interpretInputMessage(Message message)
        throws NotFoundException,
            NotValidException,
            CommunicationException {

        String vInterpreterReadId = condition.returnValue("@key=InterpreterManagerRead;value");

        InterpreterManager interpreterManager =
            communicationManager.getInterpreterPool().getInterpreterManager(vInterpreterReadId);
        Message tmpMessage;
        try {
            interpreterManager.setCommunication(this.socketChannelTcpIpCommunication);
            tmpMessage = interpreterManager.transform(message);
        } finally {
            communicationManager.getInterpreterPool().returnInterpreterManager(interpreterManager);
        }

        return tmpMessage;
    }

    protected Message interpretOutputMessage(Message outputMessage)
        throws NotFoundException,
            NotValidException,
            CommunicationException {

        String vInterpreterWriteId = condition.returnValue("@key=InterpreterManagerWrite;value");

        InterpreterManager interpreterManager =
            communicationManager.getInterpreterPool().getInterpreterManager(vInterpreterWriteId);
        Message tmpMessage;
        try {
            interpreterManager.setCommunication(this.socketChannelTcpIpCommunication);
            tmpMessage = interpreterManager.transform(outputMessage);
        } finally {
            communicationManager.getInterpreterPool().returnInterpreterManager(interpreterManager);
        }

        return tmpMessage;
    }

}
