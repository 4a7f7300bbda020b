/*
 * Runs one polling thread per X.25 socket that waits on the native Windows provider for events on
 * the socket's logical channel, sends queued outbound packets and passes received data to the
 * socket's input stream. The constructor starts the thread at once, but the loop only idles until
 * startThread sets bInitialized, so setX25WinProvider and setLogger must be called before that.
 * Each pass sleeps 10 ms, waits on the native event with a timeout of 10, tries to send the head
 * of the output list, and on a signalled event fills the shared xpaEventMsgData, acts on its cause
 * and event type, then marks the event completed. Fatal results close the socket and end the
 * thread, and killThread blocks until run clears bInitialized.
 */
package ar.com.quavivo.common.communication.x25.win;

import ar.com.quavivo.common.communication.x25.X25DataPacket;
import ar.com.quavivo.common.communication.x25.X25InputStream;
import ar.com.quavivo.common.communication.x25.X25Socket;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

import java.text.MessageFormat;

public class X25WinSocketThread
    implements Runnable, WinEventConstants, XpaConstants
{
    private X25Socket x25Socket = null;
    private X25WinProvider x25WinProvider = null;
    private Logger logger = null;
    /**
     * Set from the thread that calls killThread and read by run, hence volatile.
     */
    private volatile boolean bKilled = false;
    /**
     * Serves as both the start gate for the loop and the signal killThread polls; run clears it on
     * every exit path it reaches.
     */
    private volatile boolean bInitialized = false;
    /**
     * One reused record: retrieveXpaDataNative fills it for each event, then decodeEvent, receive
     * and the cause and type checks read it.
     */
    XpaEventMsgData xpaEventMsgData = new XpaEventMsgData();

    public X25WinSocketThread(X25Socket xsocket)
    {
        this.x25Socket = xsocket;
        // The thread starts before any provider or logger is set; run does not touch either until
        // bInitialized is true, and logs through the logger only if a sleep is interrupted.
        new Thread(this, "X25WinSocketThread - LCN: " + xsocket.getLogicalChannel()).start();
    }

    public void setX25WinProvider(X25WinProvider x25WinProvider)
    {
        this.x25WinProvider = x25WinProvider;
    }

    public void setLogger(Logger logger)
    {
        this.logger = logger;
    }

    public void startThread()
    {
        bInitialized = true;
    }

    /**
     * Returns only after run has exited its loop or closed the socket. If startThread was never
     * called, bInitialized is already false and this returns at once, and run then stops on
     * bKilled. An interrupt ends the wait early after logging.
     */
    public void killThread()
    {
        try
        {
            this.bKilled = true;
            while (bInitialized)
            {
                Thread.sleep(10);
            }
        } catch (InterruptedException ie)
        {
            logger.log(Priority.WARNING, "X25SocketThread::killThread() - InterruptedException at sleep(10).");
        }
    }

    public synchronized void run()
    {
        int iResponse = 0;
        int iRet = 0;

        while (!bKilled)
        {
            try
            {
                Thread.sleep(10);
            } catch (InterruptedException ie)
            {
                logger.log(Priority.WARNING, "X25SocketThread::run() - InterruptedException at sleep(10).");
            }

            if (bInitialized)
            {
                iResponse = x25WinProvider.waitForEventNative(x25Socket, 10);

                // 128 = WAIT_ABANDONED, -1 = WAIT_FAILED
                if (iResponse == WIN_WAIT_ABANDONED)
                {
                    logger.log(Priority.ERROR, "X25SocketThread::run() - WAIT_ABANDONED received.");
                    continue;
                } else if (iResponse == WIN_WAIT_FAILED)
                {
                    logger.log(Priority.INFO, "X25SocketThread::run() - WAIT_FAILED received.");
                    continue;
                } else
                {
                    // The send is tried after every wait that did not fail, including timeouts, so
                    // queued packets do not depend on a TXREADY event.
                    if (!x25Socket.getOutputMessageList().isEmpty())
                    {
                        logger.log(Priority.DEBUG, "X25SocketThread::run() - Attempting to send data.");
                        iRet = send();
                        logger.log(Priority.DEBUG,
                            "X25SocketThread::run() - return send: " + iRet);

                        // Only RC_CMD_OK removes the packet. RC_NOT_READY leaves it at the head to
                        // retry on a later pass, and any other code closes the socket and ends the
                        // thread.
                        if (iRet == RC_CMD_OK)
                        {
                            x25Socket.getOutputMessageList().removeFirst();
                            logger.log(Priority.DEBUG,
                                "X25SocketThread::run() - Data successfully sent (!RC_NOT_READY).");
                        } else if (iRet != RC_NOT_READY)
                        {
                            try
                            {
                                bInitialized = false;
                                x25Socket.close();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            return;
                        }
                    }

                    // Event data is fetched only when the wait returned with the event object
                    // signalled; other results just loop again.
                    if (iResponse == WIN_WAIT_OBJECT_0)
                    {
                        x25WinProvider.retrieveXpaDataNative(x25Socket, xpaEventMsgData);
                        decodeEvent();

                        // The cause is checked before the event type, so these two causes close
                        // the socket whatever the event was.
                        if ((xpaEventMsgData.getCause() == RC_INVALID_LCN) ||
                                (xpaEventMsgData.getCause() == RC_INVALID_STATE))
                        {
                            try
                            {
                                bInitialized = false;
                                x25Socket.close();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            return;
                        }

                        switch (xpaEventMsgData.getEventType())
                        {
                        // These event types close the socket and end the thread; the return skips
                        // setEventCompletedNative.
                        case EVXPA_ASY_CLEARREQ:
                        case EVXPA_ASY_CLEARCONF:
                        case EVXPA_ASY_RESTARTREQ:
                        case EVXPA_TO_CALLREQ:
                        case EVXPA_RO_CALLREQ:
                            try
                            {
                                bInitialized = false;
                                x25Socket.close();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            return;

                        // A second send attempt with the same rules as the one above, so up to two
                        // packets can go out in one pass.
                        case EVXPA_TXREADY:

                            if (!x25Socket.getOutputMessageList().isEmpty())
                            {
                                logger.log(Priority.DEBUG,
                                    "X25SocketThread::run() - Attempting to send data (EVXPA_TXREADY).");

                                int iRet2 = send();
                                logger.log(Priority.DEBUG,
                                    "X25SocketThread::run() - return2 send: " + iRet2);

                                if (iRet2 == RC_CMD_OK)
                                {
                                    x25Socket.getOutputMessageList().removeFirst();
                                    logger.log(Priority.DEBUG, "X25SocketThread::run() - Data successfully sent.");
                                } else if (iRet2 != RC_NOT_READY)
                                {
                                    try
                                    {
                                        bInitialized = false;
                                        x25Socket.close();
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }

                                    return;
                                }
                            }

                            break;

                        case EVXPA_RXDATA:
                            logger.log(Priority.DEBUG,
                                "X25SocketThread::run() - Attempting to receive data (EVXPA_RXDATA).");
                            receive();

                            logger.log(Priority.DEBUG,
                                "X25SocketThread::run() - Data successfully received.");
                            break;

                        default:
                            break;
                        }

                        // Reached only for events that did not close the socket.
                        x25WinProvider.setEventCompletedNative(x25Socket);
                    }
                }
            }
        }

        // Clearing the flag after a kill is what lets killThread return.
        bInitialized = false;
    }

    /**
     * Peeks at the head of the output list without removing it; run removes it only on success.
     * The first byte of the packet header is passed to the provider as the QDM value.
     */
    private int send()
    {
        X25DataPacket x25DataPacket = (X25DataPacket) x25Socket.getOutputMessageList().getFirst();
        byte qdmBit = x25DataPacket.getX25DataPacketHeader().getHeader()[0];
        logger.log(Priority.DEBUG,
            "X25SocketThread::send() - Send Trx, Socket with LCN: " + x25Socket.getLogicalChannel() +
            ", Total data length: " + x25DataPacket.getData().length);

        return x25WinProvider.sendNative(x25Socket, x25DataPacket.getData(), qdmBit);
    }

    /**
     * Appends each payload to the socket's input message and moves the accumulated bytes into the
     * X25InputStream only when the QDM bits are not 1. For example, a 128-byte packet with QDM 1
     * followed by a 40-byte packet with QDM 0 gives the stream one 168-byte block. Empty payloads
     * are ignored, and any exception, including a null payload, is logged so the loop keeps
     * running.
     */
    private void receive()
    {
        try
        {
            // toma los datos recibidos
            byte[] data = xpaEventMsgData.getData();

            if (data.length != 0)
            {
                x25Socket.addInputMessage(data);

                if (xpaEventMsgData.getQDMBits() != 1)
                {
                    // completa el InputStream recibido 
                    X25InputStream is = (X25InputStream) x25Socket.getInputStream();
                    byte[] buffer = x25Socket.getInputMessage().toByteArray();
                    is.addByte(buffer, buffer.length);

                    // Resetting after the copy keeps the next message from repeating these bytes.
                    x25Socket.getInputMessage().reset();
                }

                logger.log(Priority.DEBUG,
                    "X25SocketThread::receive() - Receive trx, Socket with LCN: " + x25Socket.getLogicalChannel() +
                    " Total length: " + data.length);
            }
        } catch (Exception e)
        {
            logger.log(Priority.ERROR, e);
        }

    }

    /**
     * Logs every retrieved event at ERROR level, including TXREADY and RXDATA.
     */
    private void decodeEvent()
    {
        // Long.toHexString sign-extends: a cause byte of -1 prints as ffffffffffffffff. The LCN is
        // turned into a string first so MessageFormat does not add grouping separators, e.g. 1234
        // stays 1234 rather than 1,234.
        Object[] data =
            {
                Integer.toString(x25Socket.getLogicalChannel()),
                xpaEventMsgData.getEventTypeDescription(),
                Long.toHexString(xpaEventMsgData.getEventType()),
                xpaEventMsgData.getCauseDescription(),
                Long.toHexString(xpaEventMsgData.getCause()),
                Long.toHexString(xpaEventMsgData.getDiagnostic())
            };

        String msg = MessageFormat.format("X25SocketThread::decodeEvent() - Socket with LCN: {0}\n" +
                "Data - Event type: {1}(0x{2}), Cause: {3}(0x{4}), Diag: 0x{5}\n",
                data);

        logger.log(Priority.ERROR, msg);
    }
}
