package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.io.ChannelReader;
import ar.com.quavivo.common.io.ChannelWriter;
import ar.com.quavivo.common.io.Reader;
import ar.com.quavivo.common.io.Writer;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.threading.BaseThreadPool;
import ar.com.quavivo.common.threading.ThreadCreationLimitExceededException;
import ar.com.quavivo.common.threading.WorkerContentException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

/**
 * The abstract implementation of a TCP/IP Socket Channel Communication
 */
public abstract class AbstractSocketChannelTcpIpCommunication extends AbstractCommunication implements Runnable {

    /**
     * The port to be used in the communication.
     */
    protected int iPort = 0;

    /**
     * The parameter that tells the out-bound thread to work or not
     */
    protected boolean bRun = true;

    /**
     * The thread pool that will work with channels's connections.
     */
    protected BaseThreadPool baseThreadPool = null;

    public Reader createReader() {
        return null;
    }

    public ChannelReader createChannelReader() {
        return (ChannelReader) Reader.createReader(communicationManager, condition);
    }

    public Task createTask() throws CommunicationException {
        return null; // NO TASKS
    }

    public ChannelWriter createChannelWriter() {
        return (ChannelWriter) Writer.createWriter(communicationManager, condition);
    }

    public Writer createWriter() {
        return null;
    }

    public void initialize() throws CommunicationException {

        super.initialize();
        // The pool must exist before the listener thread starts dispatching reads to it.
        createThreadPool();
        // Start a new Thread to listen connections.
        new Thread(this, "RSFMK.SocketChannelTcpIpCommunication").start();
    }

    private void createThreadPool() {

        baseThreadPool = new BaseThreadPool();
        Condition threadPoolCondition = configuration.createCondition(condition, "ThreadPool");

        try {

            baseThreadPool.initialize("SocketChannelThread",
                threadPoolCondition.returnInt("@key=InitPoolSize;value", 5),
                threadPoolCondition.returnInt("@key=MinPoolSize;value", 5),
                threadPoolCondition.returnInt("@key=MaxPoolSize;value", 8),
                threadPoolCondition.returnInt("@key=ThreadsCreatedLimit;value", 10),
                threadPoolCondition.returnInt("@key=ThreadIdleTimeOut;value", 60000),
                threadPoolCondition.returnInt("@key=LimitExceededSleep;value", 300),
                threadPoolCondition.returnInt("@key=ReapTime;value", 5000));

        } catch (Exception e) {
            // A pool set-up failure is only logged; the listener still starts with an
            // uninitialized pool.
            logger.log(Priority.FATAL, e);
        }

    }

    /**
     * Listens for connections and dispatches the selected keys: accepts new
     * connections and reads data from the readable channels.
     */
    public void run() {

        Selector selector;

        try {

            selector = startListening();

        } catch (CommunicationException e) {
            // The listener thread ends quietly; the failure was already logged in startListening.
            return; // There's no reason to continue doing nothing
        }

        while (true) {

            int n = 0;
            try {
                // Blocks until a key is ready or wakeup() is called; a wakeup returns 0 and the
                // loop selects again.
                n = selector.select();
            } catch (IOException ex) {
                logger.log(Priority.FATAL, ex);
            }

            if (n == 0) {
                continue;
            }

            Iterator it = selector.selectedKeys().iterator();

            while (it.hasNext()) {

                SelectionKey selectionKey = (SelectionKey) it.next();
                if (selectionKey.isAcceptable()) {
                    acceptSocket(selector, selectionKey);
                }

                if (selectionKey.isReadable()) {
                    readDataFromSocket(selectionKey);
                }
                // Selected keys stay in the set until removed, so without this the same key would
                // come up again on the next select.
                it.remove();
            }
        }
    }

    /**
     * Starts listening.
     * @return the selector
     * @throws CommunicationException if there were problems with ServerSocketChannel
     */
    private Selector startListening() throws CommunicationException {

        ServerSocketChannel ssc = null;
        ServerSocket serverSocket;
        Selector selector = null;

        try {

            logger.log(Priority.INFO, "Starting  Communication: " + getName());
            ssc = ServerSocketChannel.open();
            serverSocket = ssc.socket();

            // Create a new Selector for use below
            selector = Selector.open();

            // Bind the ServerSocket to a port
            // Get the port
            int iPort = condition.returnInt("@key=Port;value");
            // This local iPort hides the field, which stays 0.
            InetSocketAddress inet = new InetSocketAddress(iPort);
            serverSocket.bind(inet);

            // Make it non-blocking, so we can use a selector
            // on it
            ssc.configureBlocking(false);

            // Register the new ServerSocketChannel with our Selector
            ssc.register(selector, SelectionKey.OP_ACCEPT);

        } catch (Exception e) {
            // The ServerSocketChannel is not closed here if a later step fails.
            logger.log(Priority.FATAL, "Unable to start listening", e);
            throw new CommunicationException();
        }

        return selector;
    }

    /**
     * Accepts a socket channel connection
     * @param selector the current selector
     * @param selectionKey the key representing the channel
     */
    private void acceptSocket(Selector selector, SelectionKey selectionKey) {

        ServerSocketChannel acceptServerSocketChannel = (ServerSocketChannel) selectionKey.channel();
        SocketChannel socketChannel;
        try {

            // accept() can return null on a non-blocking channel; registerChannel skips null.
            socketChannel = acceptServerSocketChannel.accept();
            registerChannel(selector, socketChannel, SelectionKey.OP_READ);

        } catch (Exception e) {
            logger.log(Priority.FATAL, e);
            return;
        }

    }

    /**
     * Reads data from a socket channel
     * @param selectionKey the key that represents the channel
     */
    protected void readDataFromSocket(SelectionKey selectionKey) {

        // La interestOps tambien es usada por el selectionKey principal: El bit que encierro, deja de estar puesto
        selectionKey.interestOps(selectionKey.interestOps() & (~SelectionKey.OP_READ));

        try {
            runContent(selectionKey);
        } catch (Exception ex) {
            // If dispatch fails, reading is turned back on and select() is woken so the new
            // interest set takes effect.
            selectionKey.interestOps(selectionKey.interestOps() | SelectionKey.OP_READ);
            selectionKey.selector().wakeup();
            logger.log(Priority.FATAL, ex);
        }

    }

    protected abstract void runContent(SelectionKey selectionKey)
        throws ThreadCreationLimitExceededException,
            WorkerContentException;

    /**
     * Register channel with selector.
     * @param selector the selector with which to register the channel
     * @param channel the channel to register
     * @param ops the operations sought for the registration
     * @exception Exception by default
     */
    private void registerChannel(Selector selector, SelectableChannel channel, int ops)
        throws Exception {

        // Can be null when no connection was actually pending.
        if (channel == null) {
            return;
        }

        // Se entrega registrado en READ
        channel.configureBlocking(false);
        // The channel must be non-blocking before register, or it throws
        // IllegalBlockingModeException.
        channel.register(selector, ops);
    }

}
