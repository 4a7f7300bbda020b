/*
 * Lazily created singleton whose createSocket only forwards to the X25Socket constructor, so every
 * call also connects the new socket.
 */
package ar.com.quavivo.common.communication.x25;

public class X25SocketFactory {

    static X25SocketFactory socketFactory = null;

    private X25SocketFactory() {
    }

    /**
     * The first call creates the factory; later calls return that same instance.
     */
    public static X25SocketFactory getInstance() {
        if (socketFactory == null) {
            socketFactory = new X25SocketFactory();
        }
        return socketFactory;
    }

    public X25Socket createSocket(String _cardString, String _interfaceString, String _sourceString, String _destinationString, String _facilities, String _userData) throws Exception {
        return new X25Socket(_cardString, _interfaceString, _sourceString, _destinationString,_facilities,_userData);
    }

}
