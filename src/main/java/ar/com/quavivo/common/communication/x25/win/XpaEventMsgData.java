/*
 * Holds one event record from the native X.25 provider (event type, LCN, QDM bits, cause,
 * diagnostic and payload) and turns the event type and cause codes into text for logging. It is
 * filled only through its setters, and X25WinSocketThread reuses one instance for every event it
 * retrieves. Codes without a matching case give an empty description.
 */
package ar.com.quavivo.common.communication.x25.win;

public class XpaEventMsgData
{
    private int eventType;
    private int lcn;
    /**
     * receive treats a value of 1 as more data to follow and holds the payload until a packet with
     * another value arrives.
     */
    private byte qdmBits;
    /**
     * Stored as a byte, so every RC_ case label in getCauseDescription must be a constant that
     * fits in a byte.
     */
    private byte cause;
    private byte diagnostic;

    /**
     * Stays null until setData is called.
     */
    private byte [] data = null;

    public byte[] getData()
    {
        return data;
    }

    public byte getDiagnostic()
    {
        return diagnostic;
    }

    public int getEventType()
    {
        return eventType;
    }

    public int getLcn()
    {
        return lcn;
    }

    public byte getQDMBits()
    {
        return qdmBits;
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }

    public void setDiagnostic(byte diagnostic)
    {
        this.diagnostic = diagnostic;
    }

    public void setEventType(int eventType)
    {
        this.eventType = eventType;
    }

    public void setLcn(int lcn)
    {
        this.lcn = lcn;
    }

    public void setQDMBits(byte qdm)
    {
        this.qdmBits = qdm;
    }

    /**
     * Numeric fields start at 0 and data at null.
     */
    public XpaEventMsgData()
    {
    }

    public byte getCause()
    {
        return cause;
    }

    public void setCause(byte cause)
    {
        this.cause = cause;
    }

    /**
     * Several event types share a text, such as the clear requests of the ASY, PV, TO and RO
     * groups, so only the hex code logged next to it tells them apart. Some texts carry trailing
     * spaces, and an unknown type returns an empty string.
     */
    public String getEventTypeDescription()
    {
        String desc = "";

        switch (eventType)
        {
        case XpaConstants.EVXPA_ASY_INCALL:
            desc = "Call Request/Incoming call";
            break;

        case XpaConstants.EVXPA_ASY_CONNECTED:
            desc = "Call Accepted/Connected";
            break;

        case XpaConstants.EVXPA_ASY_CLEARREQ:
            desc = "Clear Request/Indication";
            break;

        case XpaConstants.EVXPA_ASY_CLEARCONF:
            desc = "Clear Confirmation";
            break;

        case XpaConstants.EVXPA_ASY_RESETREQ:
            desc = "Reset Request/Indication";
            break;

        case XpaConstants.EVXPA_ASY_RESTARTREQ:
            desc = "Restart Request/Indication";
            break;

        case XpaConstants.EVXPA_ASY_RESTARTCONF:
            desc = "Restart Confirmation";
            break;

        case XpaConstants.EVXPA_ASY_INTERREQ:
            desc = "Interrupt ";
            break;

        case XpaConstants.EVXPA_ASY_INTERCONF:
            desc = "Interrupt Confirmation ";
            break;

        case XpaConstants.EVXPA_ASY_DTEREQ:
            desc = "DTE Registration Request ";
            break;

        case XpaConstants.EVXPA_ASY_DTECONF:
            desc = "DTE Registration Confirmation";
            break;

        case XpaConstants.EVXPA_ASY_DIAG:
            desc = "Diagnostic message ";
            break;

        case XpaConstants.EVXPA_PV_CLEARREQ:
            desc = "Clear Request/Indication ";
            break;

        case XpaConstants.EVXPA_PV_RESETREQ:
            desc = "Reset Request/Indication ";
            break;

        case XpaConstants.EVXPA_PV_RESTARTREQ:
            desc = "Restart Request/Indication ";
            break;

        case XpaConstants.EVXPA_PV_DIAG:
            desc = "Diagnostic ";
            break;

        case XpaConstants.EVXPA_TO_RESTARTREQ:
            desc = "Restart Request/Indication ";
            break;

        case XpaConstants.EVXPA_TO_CALLREQ:
            desc = "Call Request ";
            break;

        case XpaConstants.EVXPA_TO_CLEARREQ:
            desc = "Clear Request/Indication";
            break;

        case XpaConstants.EVXPA_TO_RESETREQ:
            desc = "Reset Request/Indication ";
            break;

        case XpaConstants.EVXPA_TO_INTERREQ:
            desc = "Interrupt";
            break;

        case XpaConstants.EVXPA_RO_RESTARTREQ:
            desc = "Restart Request/Indication";
            break;

        case XpaConstants.EVXPA_RO_CALLREQ:
            desc = "Call Request";
            break;

        case XpaConstants.EVXPA_RO_CLEARREQ:
            desc = "Clear Request/Indication ";
            break;

        case XpaConstants.EVXPA_RO_RESETREQ:
            desc = "Reset Request/Indication";
            break;

        // These two are described by their constant names, not by a phrase.
        case XpaConstants.EVXPA_TXREADY:
            desc = "EVXPA_TXREADY";
            break;

        case XpaConstants.EVXPA_RXDATA:
            desc = "EVXPA_RXDATA";
            break;
        }

        return desc;
    }

    /**
     * Maps the cause byte to a short phrase; a code with no case, such as an unlisted provider
     * code, returns an empty string.
     */
    public String getCauseDescription()
    {
        String desc = "";

        switch (cause)
        {
        case XpaConstants.RC_CMD_OK:
            desc = "Cmd ok";
            break;

        case XpaConstants.RC_FAILED:
            desc = "Failed";
            break;

        case XpaConstants.RC_LINK_NOT_IN_ABM:
            desc = "Link not in ABM";
            break;

        case XpaConstants.RC_LINK_CLOSED:
            desc = "Link closed";
            break;

        case XpaConstants.RC_INVALID_BUFFLEN:
            desc = "Invalid bufflen";
            break;

        case XpaConstants.RC_INVALID_COMMAND:
            desc = "Invalid command";
            break;

        case XpaConstants.RC_UNNUMBERED_FRAME_RECEIVED:
            desc = "Unnumbered frame received";
            break;

        case XpaConstants.RC_LINK_IN_FRAME_REJECT_MODE:
            desc = "Link in frame rejected mode";
            break;

        case XpaConstants.RC_MODEM_FAILURE:
            desc = "Modem failure";
            break;

        case XpaConstants.RC_RETRY_LIMIT_EXCEEDED:
            desc = "Retry limit exceeded";
            break;

        // This cause and RC_INVALID_STATE make X25WinSocketThread close the socket whatever the
        // event type.
        case XpaConstants.RC_INVALID_LCN:
            desc = "Invalid LCN";
            break;

        case XpaConstants.RC_INVALID_STATE:
            desc = "Invalid state";
            break;

        case XpaConstants.RC_INVALID_DATA_LENGTH:
            desc = "Invalid data length";
            break;

        // X25WinSocketThread treats this code from a send as a retry condition and keeps the
        // packet queued.
        case XpaConstants.RC_NOT_READY:
            desc = "Not ready";
            break;

        case XpaConstants.RC_NETWORK_OUT_OF_ORDER:
            desc = "Network out of order";
            break;

        case XpaConstants.RC_CHANNEL_IN_USE:
            desc = "Channel in use";
            break;

        case XpaConstants.RC_INVALID_ARGUMENT:
            desc = "Invalid argument";
            break;

        case XpaConstants.RC_ASYNCH_PACKET_RECEIVED:
            desc = "Asynch packet received";
            break;

        case XpaConstants.RC_PROTOCOL_VIOLATION:
            desc = "Protocol Violation";
            break;

        case XpaConstants.RC_PACKET_TIMEOUT:
            desc = "Packet timeout";
            break;

        case XpaConstants.RC_ASYNCH_PACKET_RETRY_OVRFLW:
            desc = "Asynch packet retry ovrflw";
            break;
        }

        return desc;
    }
}
