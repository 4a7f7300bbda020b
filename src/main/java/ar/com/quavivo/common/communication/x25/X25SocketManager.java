/*
 * Process-wide holder of the X25 provider. setLogger and setCondition must be called before the
 * first getInstance, which reads two class names from the condition, registers a cleaner thread as
 * a JVM shutdown hook, loads the provider and opens its API; connect, disconnect, disconnectAll
 * and terminate then forward to that provider.
 */
package ar.com.quavivo.common.communication.x25;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

public class X25SocketManager {

    static X25SocketManager x25SocketManager = null;
    static Logger logger = null;
    private static Condition condition = null;

    private X25Provider x25Provider = null;

    private X25SocketManager() {
    }


    /**
     * Static synchronized, so concurrent first calls cannot create two managers; once the field is
     * set, calls return it without rereading the configuration.
     */
    public static synchronized X25SocketManager getInstance() throws Exception {
        if (x25SocketManager != null) {
            return x25SocketManager;
        }
        x25SocketManager = new X25SocketManager();

        // THREAD HANDLER
        String _x25CleanerThreadString = condition.returnValue("@key=CleanerThreadClassname;value");
        logger.log(Priority.INFO, new StringBuffer().append("X25SocketManager::Creating Cleaner Thread. Classname: ").append(_x25CleanerThreadString).toString());
        X25CleanerThread _x25CleanerThread = (X25CleanerThread) Class.forName(_x25CleanerThreadString).newInstance();
        // The JVM starts this thread only at shutdown; it is registered before the provider is
        // loaded, so it stays in place even if provider loading fails.
        Runtime.getRuntime().addShutdownHook(_x25CleanerThread);

        // PROVIDER
        String _x25TypeString = condition.returnValue("@key=ProviderClassname;value");
        logger.log(Priority.INFO, new StringBuffer().append("X25SocketManager::Creating Provider. Classname: ").append(_x25TypeString).toString());
        // Class.newInstance needs an accessible no-argument constructor, both here and for the
        // cleaner thread.
        x25SocketManager.x25Provider = (X25Provider) Class.forName(_x25TypeString).newInstance();
        x25SocketManager.x25Provider.setLogger(logger);
        x25SocketManager.x25Provider.openAPI();

        return x25SocketManager;
    }


    void connect(X25Socket _x25Socket) throws Exception {
        x25Provider.connect(_x25Socket);
    }

    void disconnect(X25Socket _x25Socket) {

        //envio la llamada al API;
        x25Provider.disconnect(_x25Socket);

    }

    public void disconnectAll() {
        x25Provider.disconnectAll();
    }

    public void terminate() {
        x25Provider.closeAPI();
    }


    public static void setCondition(Condition condition) {
        X25SocketManager.condition = condition;
    }

    public static void setLogger(Logger logger) {
        X25SocketManager.logger = logger;
    }

    public X25Provider getX25Provider() {
        return x25Provider;
    }
}
