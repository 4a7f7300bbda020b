/*
 * PTP queue variant that copies the entries of the context's nested "Properties" context onto an
 * outgoing JMS message as message properties.
 */
package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.context.Context;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.Message;

/**
 * PropertyQueue
 * 
 */
public class PropertyQueue extends PTPQueue {

  /**
   * setMessageProperties
   * @param message
   * @param context
   */
  protected void setMessageProperties(Message _message, Context _context)
    throws JMSException {
    // A context without a "Properties" entry leaves the message untouched.
    Context _propertiesContext = (Context) _context.get("Properties");
    if (_propertiesContext == null) {
      return;
    }
    Set _set = _propertiesContext.getMap().entrySet();
    Iterator _iterator = _set.iterator();
    Map.Entry _mapEntry;
    while (_iterator.hasNext()) {
      _mapEntry = (Map.Entry) _iterator.next();
      // Long values become long properties, so JMS selectors compare them as numbers. Every other
      // value is stored as its toString() text; for example, an Integer 5 becomes the string "5".
      if (_mapEntry.getValue() instanceof Long) {
        _message.setLongProperty(_mapEntry.getKey().toString(),
          ((Long) _mapEntry.getValue()).longValue());
      } else {
        _message.setStringProperty(
          _mapEntry.getKey().toString(),
          _mapEntry.getValue().toString());
      }
    }
  }

}
