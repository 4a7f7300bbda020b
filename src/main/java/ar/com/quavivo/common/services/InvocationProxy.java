/*
 * Makes a dynamic proxy that forwards each call on the given interfaces to a wrapped target by
 * method name and parameter types. When the target throws a ConnectException, the proxy asks
 * ServiceLocator to drop and rebuild the service for the first interface, keeps the new object as
 * its target, and repeats the call once.
 */
package ar.com.quavivo.common.services;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.ConnectException;

import org.apache.commons.beanutils.MethodUtils;

public class InvocationProxy implements InvocationHandler {
  private Object object = null;
/**
 * Only the first entry is used, as the key passed to ServiceLocator when rebuilding the target.
 */
private Class[] aBusinnessInterface =null;

  private InvocationProxy(Object _object,Class[]_aBusinnessInterface) {
    object = _object;
    aBusinnessInterface=_aBusinnessInterface;
  }
  public static Object newInstance(Class[] _interfaces,
                                   Object _object) {
    // The proxy uses the target's class loader, so the interfaces must be visible from it.
    return Proxy.newProxyInstance(
        _object.getClass().getClassLoader(),
        _interfaces,
        new InvocationProxy(_object,_interfaces));
  }

  public Object invoke(Object _proxyObject,
                       Method _method,
                       Object[] _arguments) throws Throwable {
    Object _resultObject = null;
    try {
      _resultObject = MethodUtils.invokeMethod(object, _method.getName(),
          _arguments, _method.getParameterTypes());
    }
    catch (InvocationTargetException _exception) {
      // The real exception thrown by the target is unwrapped, so callers see it rather than the
      // reflection wrapper.
      Throwable _targetException = _exception.getTargetException();
      if (_targetException instanceof ConnectException) {
        // Connection lost: drop the cached service, look it up again and retry once
        ServiceLocator.getInstance().invalidateService(aBusinnessInterface[0]);
        object=ServiceLocator.getInstance().getService(aBusinnessInterface[0]);
        // A failure here is not caught again and leaves the method still wrapped in
        // InvocationTargetException.
        _resultObject = MethodUtils.invokeMethod(object, _method.getName(),
          _arguments, _method.getParameterTypes());
        return _resultObject;
      }
      throw _targetException;
    }
    return _resultObject;
  }
}
