/*
 * Holds the X25 connection settings for one asynchronous client, read from its configuration by
 * setSpecificAttributes, and pairs the client with an X25AsyncListenerWorkerContent that opens its
 * sockets. initialize prepares the shared X25SocketManager before the base initialization runs.
 */
package ar.com.quavivo.common.communication.x25;

import ar.com.quavivo.common.communication.AsyncClientCommunication;
import ar.com.quavivo.common.communication.BaseAsyncClientCommunication;
import ar.com.quavivo.common.communication.BaseAsyncListenerWorkerContent;
import ar.com.quavivo.common.log.Priority;

/**
 * Es una clase auxiliar de BaseAsyncClientCommunication
 * Encapsula los datos necesarios para la conexion de red.
 *
 * @see <code>X25AsyncListenerWorkerContent
 */
public class X25AsyncClientCommunication extends BaseAsyncClientCommunication {

    private String cardString = null;
    private String sourceString = null;
    private String destinationString = null;
    private int connectionTime = 0;
    private String userData = null;
    private String facilities = null;
    
    /**
     * Card, source, destination and connection time fall back to built-in defaults when their keys
     * are absent.
     */
    protected void setSpecificAttributes() throws  Exception {
        cardString = condition.returnValue("@key=Card;value","wanpipe1");
        sourceString = condition.returnValue("@key=Source;value","12345678");
        destinationString = condition.returnValue("@key=Destination;value","1234567890");
        connectionTime = condition.returnInt("@key=ConnectionTime;value",5000);
        // Facilities and UserData have no default, so a missing key throws, the exception is
        // swallowed and the field stays null; X25Socket later turns a null into "None".
        try {
        	facilities = condition.returnValue("@key=Facilities;value");	
        } catch (Exception ignr) {}
        try {        
        	userData = condition.returnValue("@key=UserData;value");        
        } catch (Exception ignr) {}
    }

    /**
     * Crea un X25AsyncListenerWorkerContent para manejar la
     * conexion de red y para procesar el pedido.
     *
     * @param _asyncClientCommunication
     * @param _readInterpreterManagerName
     * @return ListenerWorkerContent
     */
    protected BaseAsyncListenerWorkerContent createAsyncListenerWorkerContent(AsyncClientCommunication _asyncClientCommunication, String _readInterpreterManagerName) {
        return new X25AsyncListenerWorkerContent(_asyncClientCommunication, _readInterpreterManagerName);
    }


	/**
	 * Configura y crea el X25SocketManager antes de la inicializacion base.
	 */
	public void initialize() {
	
	    // crea el Manager 
	    X25SocketManager.setLogger(communicationManager.getLogger());
	    // The logger and condition go into static fields before getInstance, because the first
	    // getInstance logs through that logger and reads class names from that condition.
	    X25SocketManager.setCondition(condition);
	    try {
			X25SocketManager.getInstance();
	    } catch (Exception _exception) {
	    		// A failed creation is only logged; super.initialize still runs afterwards.
	    		communicationManager.getLogger().log(Priority.ERROR, _exception);
	    }
	    super.initialize();
	}


    public String getCardString() {
        return cardString;
    }
    public int getConnectionTime () {
        return connectionTime;
    }
    public String getDestinationString() {
        return destinationString;
    }
    public String getSourceString() {
        return sourceString;
    }
    public String getFacilities() {
        return facilities;
    }
    public String getUserData() {
        return userData;
    }
}
