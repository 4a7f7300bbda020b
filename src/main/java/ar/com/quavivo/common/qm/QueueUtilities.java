/*
 * Copies header-like values between a context and a JMS message. setInvoker stores an invoker
 * string in the nested "Properties" context, creating that context when absent, and
 * setMessageProperties later copies every entry of it onto a message as a JMS property. The class
 * used to get the logger is looked up by name once and cached in a static field.
 */
package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.context.Context;
import ar.com.quavivo.common.context.ContextHashMap;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.Message;

import org.apache.commons.lang.builder.ToStringBuilder;

public class QueueUtilities {
    /**
     * Filled on the first logging check in setMessageProperties; while it is null, each access
     * resolves it again through classForName.
     */
    static Class queueUtilitiesClass;

    /**
     * This method sets the invoker of the message in the "Properties" context.
     */
    public static void setInvoker(Context _context, String _invokerString) {
        // A null invoker leaves the context untouched and does not even create the nested context.
        if (_invokerString != null) {
            Context _propertyContext = (Context) _context.get("Properties");

            if (_propertyContext == null) {
                _propertyContext = new ContextHashMap();
                _context.set("Properties", _propertyContext);
            }

            _propertyContext.set("Invoker", _invokerString);
        }
    }

    /**
     * This method sets the properties in the message
     * @throws JMSException
     */
    protected static void setMessageProperties(Message _message, Context _context) throws JMSException {
        Context _propertiesContext = (Context) _context.get("Properties");

        if (_propertiesContext == null) {
            return;
        }

        // An exception from the debug dump is swallowed, so a logging failure does not stop the
        // properties from being copied.
        try {
            if (Logger.getLogger(((queueUtilitiesClass == null)
                        ? queueUtilitiesClass = classForName("ar.com.quavivo.common.qm.QueueUtilities") : queueUtilitiesClass)).isLogging(Priority.DEBUG)) {
                Logger.getLogger(((queueUtilitiesClass == null)
                        ? queueUtilitiesClass = classForName("ar.com.quavivo.common.qm.QueueUtilities") : queueUtilitiesClass)).log(Priority.DEBUG,
                    ToStringBuilder.reflectionToString(_propertiesContext));
            }
        } catch (Exception e) {
        }

        Set _set = _propertiesContext.getMap().entrySet();
        Iterator _iterator = _set.iterator();

        while (_iterator.hasNext()) {
            Map.Entry _mapEntry = (Map.Entry) _iterator.next();

            // Long values become long properties, so a TimeToLive stored as a Long, for example
            // 60000L, stays numeric; any other value is sent as its toString text.
            if (_mapEntry.getValue() instanceof Long) {
                _message.setLongProperty(_mapEntry.getKey().toString(), ((Long) _mapEntry.getValue()).longValue());
            } else {
                _message.setStringProperty(_mapEntry.getKey().toString(), _mapEntry.getValue().toString());
            }
        }
    }

    static Class classForName(String _className) {
        try {
            try {
                return Class.forName(_className);
            } catch (ClassNotFoundException _exception) {
                throw new NoClassDefFoundError().initCause(_exception);
            }
        } catch (Throwable _throwable) {
            throw rethrowUnchecked(_throwable);
        }
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, leave without a throws clause;
     * the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
