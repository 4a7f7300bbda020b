package ar.com.quavivo.common.util;

import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.persistence.PersistentObject;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * Custom Extension of the apache beanutils Classnamespace. Add recursive
 * copyProperties method and utilities to copy Maps and Collections.
 */
public class BeanUtilities
{

    /**
     * Copies the properties of the origin bean to the
     * destination one. If convertTypes > true, no excpetion will be thrown in case
     * types for the different properties do not match. An example here:
     * 		<p>
     * a) non convertTypes version:
     * 		<p>
     * CtrlTransaccionDTT : CtrlTransaccionDTT.usuario = Long
     * CtrlTransaccionFTT : .usuario = String
     *
     * -> will throw an Exception	<p>
     *
     * b) convertTypes version:
     * 		<p>
     * Same beans as above, data types, etc.
     * -> only field 'usuario' will be not set. rest will be copied and converted.
     *
     * @param dest the destination bean
     * @param orig the origin bean
     * @param convertTypes flag indicating if type conversion should occur or not
     */
    public static void copyProperties(Object dest, Object orig, boolean convertTypes)
        throws IllegalAccessException, InvocationTargetException, NoSuchMethodException
    {
        copyProperties(dest, orig, convertTypes, false);
    }

    /**
     * Copies the properties of the origin bean to the
     * destination one. If recursive > true, the method is applied recursively
     * to those properties of the destination bean which are subclasses of
     * PersistentObject.
     * If convertTypes > true, no excpetion will be thrown in case
     * types for the different properties do not match. An example here:
     * 		<p>
     * a) non convertTypes version:
     * 		<p>
     * CtrlTransaccionDTT : CtrlTransaccionDTT.usuario = Long
     * CtrlTransaccionFTT : .usuario = String
     *
     * -> will throw an Exception	<p>
     *
     * b) convertTypes version:
     * 		<p>
     * Same beans as above, data types, etc.
     * -> only field 'usuario' will be not set. rest will be copied and converted.
     *
     * @param dest the destination bean
     * @param orig the origin bean
     * @param convertTypes flag indicating if type conversion should occur or not
     * @param recursive flag indicating if the copy should be recursively applied
     */
    public static void copyProperties(Object dest, Object orig, boolean convertTypes, boolean recursive)
        throws IllegalAccessException, InvocationTargetException, NoSuchMethodException
    {
        // Both beans are required; a null on either side fails before anything is copied.
        if (dest == null)
        {
            throw new IllegalArgumentException("No destination bean specified");
        }
        if (orig == null)
        {
            throw new IllegalArgumentException("No origin bean specified");
        }

        // Dynamic-bean wrappers (DynaBeans can also be destinations, see below):
        // get the set of DynaProperties, and copy properties into destination
        // if it is a DynaBean
        if (orig instanceof DynaBean)
        {
            DynaProperty[] origDescriptors =
                ((DynaBean) orig).getDynaClass().getDynaProperties();
            for (int i = 0; i < origDescriptors.length; i++)
            {
                String name = origDescriptors[i].getName();
                Object value = ((DynaBean) orig).get(name);
                if (dest instanceof DynaBean)
                {
                    setPropertyToDynaBean((DynaBean) dest, orig, name, value);
                }
                else
                {
                    setPropertyToBean(dest, orig, name, value, convertTypes);
                }
            }
            // Map: copy all key/value pairs into destination
        }
        else if (orig instanceof Map)
        {
            // Map keys are cast to String, so a map with non-String keys throws ClassCastException
            // here.
            Iterator names = ((Map) orig).keySet().iterator();
            while (names.hasNext())
            {
                String name = (String) names.next();
                Object value = ((Map) orig).get(name);
                if (dest instanceof DynaBean)
                {
                    setPropertyToDynaBean((DynaBean) dest, orig, name, value);
                }
                else
                {
                    setPropertyToBean(dest, orig, name, value, convertTypes);
                }
            }
            // Other objects: get property descriptor (plain or mapped) and copy all properties
        }
        else
        {
            // Standard JavaBean orig, so standard JavaBean dest also assumed
            PropertyDescriptor[] origDescriptors =
                PropertyUtils.getPropertyDescriptors(orig);
            PropertyDescriptor[] destDescriptors =
                PropertyUtils.getPropertyDescriptors(dest);
            for (int i = 0; i < origDescriptors.length; i++)
            {
                String name = origDescriptors[i].getName();
                if ("class".equals(name))
                {
                    continue; // No point in trying to set an object's class
                }
                // Linear search of the destination descriptors by name; properties the destination
                // lacks are skipped silently, at a cost of origin count times destination count.
                int j = 0;
                for (j = 0;
                    j < destDescriptors.length &&
                    destDescriptors[j].getName().compareTo(name) != 0;
                    j++)
                {
                }
                if (j != destDescriptors.length)
                {
                    Object _destValue = null;
                    // The destination's current value is read only in recursive mode, to find
                    // nested PersistentObject properties to copy into rather than replace.
                    if (recursive)
                    {
                        try
                        {
                            _destValue = PropertyUtils.getSimpleProperty(dest, name);
                        }
                        catch (Exception _exception)
                        {
                            // Always true inside this catch, since the try runs only when
                            // recursive is set; the property is skipped after logging.
                            if (recursive)
                            {
                                Logger logger = null;
                                try
                                {
                                    logger = Logger.getLogger(BeanUtilities.class);
                                }
                                catch (ConfigurationException ce)
                                {
                                    ce.printStackTrace();
                                }
                                logger.log(
                                    Priority.FATAL,
                                    new StringBuffer()
                                        .append(BeanUtilities.class.getName())
                                        .append(": There has been an exception while ")
                                        .append("getting the property ")
                                        .append(name)
                                        .append(" to bean")
                                        .append(".")
                                        .append(" Inner exception: ")
                                        .append(_exception.getMessage())
                                        .toString());
                                if (logger.isLogging(Priority.DEBUG))
                                {
                                    logger.log(Priority.DEBUG, _exception);
                                }
                                continue;
                            }
                        }
                    }
                    // Write-only properties on the origin are skipped.
                    if (PropertyUtils.isReadable(orig, name))
                    {
                        Object _origValue;
                        _origValue = PropertyUtils.getSimpleProperty(orig, name);
                        if (dest instanceof DynaBean)
                        {
                            setPropertyToDynaBean((DynaBean) dest, orig, name, _origValue);
                        }
                        else
                        {
                            // The existing nested object in the destination is kept and filled
                            // from the origin value, not replaced by it.
                            if (recursive && _destValue instanceof PersistentObject)
                            {
                                //null value in orig doesn't mean null value in dest
                                //e.g.: dest is null because it is a not instanciated
                                //fact table and orig is null because it is the value
                                //for a historical field. 
                                if (_origValue != null)
                                {
                                    recursiveCopyProperties(_destValue, _origValue);
                                }
                            }
                            else
                            {
                                setPropertyToBean(dest, orig, name, _origValue, convertTypes);
                            }
                        }
                    }
                }
            }
        }
    }

    private static void setPropertyToDynaBean(
        DynaBean dest,
        Object orig,
        String name,
        Object value)
    {
        if (PropertyUtils.isWriteable(dest, name))
        {
            // Null values are never written, so a null in the origin leaves the destination's
            // value unchanged.
            if (value != null)
            {
                dest.set(name, value);
            }
        }
    }

    private static void setPropertyToBean(
        Object dest,
        Object orig,
        String name,
        Object value,
        boolean convertTypes)
        throws IllegalAccessException, InvocationTargetException, NoSuchMethodException
    {
        if (PropertyUtils.isWriteable(dest, name))
        {
            if (value != null)
            {
                if (convertTypes)
                {
                    // Dates are set without conversion even when convertTypes is on, so BeanUtils
                    // does not turn them into a string form.
                    if (value instanceof Date)
                    {
                        PropertyUtils.setSimpleProperty(dest, name, value);
                    }
                    else
                    {
                        // BeanUtils.setProperty converts the value to the property's type; with
                        // convertTypes off, a mismatched type makes setSimpleProperty throw.
                        BeanUtils.setProperty(dest, name, value);
                    }
                }
                else
                {
                    PropertyUtils.setSimpleProperty(dest, name, value);
                }
            }
        }
    }

    /**
     * Copies the properties of the origin bean to the
     * destination one. No recursive copy is performed and type conversion is not
     * applied.
     *
     * @param dest the destination bean
     * @param orig the origin bean
     */
    public static void copyProperties(Object dest, Object orig)
        throws IllegalAccessException, InvocationTargetException, NoSuchMethodException
    {
        copyProperties(dest, orig, false, false);
    }

    /**
     * Copies the properties of the origin bean to the
     * destination one. The method will be recursively
     * applied to those properties of the destination bean which are subclasses of
     * PersistentObject.
     * No type conversion is performed.
     *
     * @param dest the destination bean
     * @param orig the origin bean
     */
    public static void recursiveCopyProperties(Object dest, Object orig)
        throws IllegalAccessException, InvocationTargetException, NoSuchMethodException
    {
        copyProperties(dest, orig, false, true);
    }

    /**
     * Generates  new instance of class _class and copies into this new
     * instance the values of all properties of _sourceObject .
     * For more details about the copy policy see method
     * @link ar.com.quavivo.common.util.BeanUtilities#copyProperties(Object, Object, boolean, boolean) copyProperties(Object, Object, boolean, boolean).
     * @param _sourceObject the object to be copied.
     * @param _class the class of the resulting new instance.
     */
    public static Object convert(Object _sourceObject, Class _class)
        throws
            InstantiationException,
            IllegalAccessException,
            InvocationTargetException,
            NoSuchMethodException
    {
        // The target class needs an accessible no-argument constructor; the copy is neither
        // recursive nor type converting.
        Object _destinationObject = _class.newInstance();
        copyProperties(_destinationObject, _sourceObject);
        return _destinationObject;
    }

    /**
     * Converts all items in _sourceCollection to objects of
     * _class class and adds them to _destinationCollection.
     * Implements @ link ar.com.quavivo.common.util.BeanUtilities#convert(Object, Class) for each of the items contained
     * in _sourceCollection .
     *
     * @param _sourceCollection the collection containing the items to be copied.
     * @param _destinationCollection the collection to where we convert all the
     *                               items in the source collection.
     * @param _class the class of the resulting new instances.
     */
    public static void convert(
        Collection _sourceCollection,
        Collection _destinationCollection,
        Class _class)
        throws
            InstantiationException,
            IllegalAccessException,
            InvocationTargetException,
            NoSuchMethodException
    {
        Iterator _iterator = _sourceCollection.iterator();
        while (_iterator.hasNext())
        {
            Object _sourceObject = _iterator.next();
            Object _destination = convert(_sourceObject, _class);
            // Items are added in the source collection's iteration order; a failure partway leaves
            // the earlier items already added.
            _destinationCollection.add(_destination);
        }
    }

    //  TODO needs deep copy, not shallow
    public static void putAll(Map dest, Map orig)
    throws InstantiationException,
        IllegalAccessException,
        InvocationTargetException,
        NoSuchMethodException
    {
    	Iterator iter = orig.entrySet().iterator();
    	while (iter.hasNext()) {
    		 Map.Entry _entry = (Map.Entry) iter.next();
    		 // Keys and values are rebuilt through clone, so each non-immutable key or value needs
    		 // a no-argument constructor and bean properties.
    		 Object _key = clone(_entry.getKey());
    		 Object _value = clone(_entry.getValue());
    		 dest.put(_key, _value);
    	}
    }

    public static Object clone(Object orig)
	throws
	    IllegalAccessException,
	    InstantiationException,
	    InvocationTargetException,
	    NoSuchMethodException
	{
		// Null and these immutable wrappers are shared, not copied; other types fall
		// through to reflective copying.
		if ((orig == null) ||
			(orig instanceof String) ||
			(orig instanceof Integer) ||
			(orig instanceof Long) ||
			(orig instanceof Short) ||
			(orig instanceof Byte) ||
			(orig instanceof BigDecimal) ||
			(orig instanceof Boolean) ||
			(orig instanceof Float) ||
			(orig instanceof Double) ||
			(orig instanceof Character)
			) {
				return orig;
			} else {
				// The copy is shallow, so nested
				// objects are shared.
				Object clon = orig.getClass().newInstance();
				BeanUtilities.copyProperties(clon, orig);
				return clon;
			}
	}
}
