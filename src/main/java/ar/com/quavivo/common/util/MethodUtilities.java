/*
 * Reflective property access: a name like "name" becomes getName or setName by prefixing it and
 * capitalizing its first letter. The public method is then found with Class.getMethod and invoked.
 * The get helpers are static, while the set helpers need an instance.
 */
package ar.com.quavivo.common.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MethodUtilities {

  public static Method createGetMethod(Object _object, String _methodString) throws NoSuchMethodException {

    _methodString = new StringBuffer("get").append(Character.toUpperCase(_methodString.charAt(0))).append(_methodString.substring(1)).toString();
    Class[] _aClass = new Class[0];
    return (_object.getClass().getMethod(_methodString, _aClass));

  }

  public static Object executeGetMethod(Object _object, String _methodString) throws NoSuchMethodException, java.lang.reflect.InvocationTargetException,
          IllegalAccessException {

    Method _method = createGetMethod(_object, _methodString);

    return (_method.invoke(_object));
  }

  public void executeSetMethod(Object _object, String _methodString, Object _valueObject) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {

    Method _method = createSetMethod(_object, _methodString, _valueObject);
    Object[] _aObject = new Object[1];
    _aObject[0] = _valueObject;

    _method.invoke(_object, _aObject);
  }
  
  public Method createSetMethod(Object _object, String _methodString, Object _valueObject) throws NoSuchMethodException {

    _methodString = new StringBuffer("set").append(Character.toUpperCase(_methodString.charAt(0))).append(_methodString.substring(1)).toString();
    Class[] _aClass = new Class[1];
    // getMethod matches the value's exact runtime class, so a setter declared with a supertype,
    // interface or primitive parameter is not found and NoSuchMethodException is thrown; a null
    // value fails here on getClass.
    _aClass[0] = _valueObject.getClass();
    return (_object.getClass().getMethod(_methodString, _aClass));

  }

}
