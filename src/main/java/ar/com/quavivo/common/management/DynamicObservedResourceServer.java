/*
 * Adapts a ResourceServer to a JMX DynamicMBean. The constructor builds the MBeanInfo once, naming
 * the ResourceServer class rather than the runtime subclass, with read-only Name and VersionString
 * attributes, one constructor and a parameterless configurationChange operation. Attribute reads
 * become calls to the matching public getters and operations become calls to the public method
 * with that name and signature, both looked up by reflection on the wrapped server at each call;
 * Agent registers one instance per resource server. Any failure during a read or an invocation
 * comes back as null.
 */
package ar.com.quavivo.common.management;

import ar.com.quavivo.common.core.ResourceServer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.management.AttributeList;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ReflectionException;

public class DynamicObservedResourceServer
   implements DynamicMBean
{
  /**
   * Target of every reflective getter and operation call; fixed at construction.
   */
  protected ResourceServer resourceServer = null;
  private String className = ((resourceServerClass == null) 
      ? (resourceServerClass = loadClass("ar.com.quavivo.common.core.ResourceServer")) : resourceServerClass).getName();
  private String description = "Resource Server.";

  private MBeanAttributeInfo[] aMBeanAttributeInfo = null; 
  /**
   * Holds exactly one entry, filled by buildResourceServer.
   */
  private MBeanConstructorInfo[] aMBeanConstructorInfo = new MBeanConstructorInfo[1];

  private MBeanOperationInfo[] aMBeanOperationInfo = null;

  private MBeanInfo mBeanInfo = null;
  
  /**
   * buildResourceServer must run here, since getMBeanInfo only returns the cached info.
   */
  public DynamicObservedResourceServer(ResourceServer _resourceServer)
  {
    resourceServer = _resourceServer;
    buildResourceServer();    
  } 
  
  private void buildResourceServer()
  {
    // Create the MBeanAttributeInfo[]
    aMBeanAttributeInfo = new MBeanAttributeInfo[2];
    
    aMBeanAttributeInfo[0] =   new MBeanAttributeInfo(
        "Name",
        "java.lang.String",
        "ResourceServer's name.",
        true,        // isReadable
        false,       // isWritable
        false        // isIs
        );
    aMBeanAttributeInfo[1] =   new MBeanAttributeInfo(
        "VersionString",
        "java.lang.String",
        "ResourceServer's version",
        true,        // isReadable
        false,       // isWritable
        false        // isIs
        );
    
    
     
    // There is an MBeanConstructorInfo[]
    // It is easier to fill out because we can just pass it the Constructor instance itself
    Constructor[] aConstructors = resourceServer.getClass().getConstructors();
    
    // Describes the first public constructor of the wrapped server's runtime class, whose order
    // reflection does not specify; a class with no public constructor makes this index throw out
    // of the constructor.
    aMBeanConstructorInfo[0] = 
        new MBeanConstructorInfo(
            "Resource Server ",   
            aConstructors[0]);


    // An empty array declares that configurationChange takes no arguments.
    MBeanParameterInfo[] params = new MBeanParameterInfo[0];

    aMBeanOperationInfo = new MBeanOperationInfo[1];
   
    aMBeanOperationInfo[0] =      
      new MBeanOperationInfo( 
          "configurationChange",  
          "Cambio de configuracion", 
          params,           
          "void",       
          MBeanOperationInfo.ACTION);

    // build the info object
    mBeanInfo = new MBeanInfo(
      className,      // name
      description,    // description
      aMBeanAttributeInfo,
      aMBeanConstructorInfo,
      aMBeanOperationInfo,
      new MBeanNotificationInfo[0]  // notifications
        );  
  }
  /**
   * Builds the getter name by prefixing get and upper-casing the first character, e.g. name
   * becomes getName, then looks up that public no-argument method, inherited ones included. An
   * empty name throws StringIndexOutOfBoundsException; each failure is rethrown as
   * ManagementException with only the message.
   */
  protected Method createGetMethod(Object _object, String _methodString)
      throws ManagementException
  {
    try
    {
      _methodString = new StringBuffer().append("get").append(
      Character.toUpperCase(_methodString.charAt(0))).
      append(_methodString.substring(1)).toString();
      Class []_aClass = new Class[0];
      return _object.getClass().getMethod(_methodString, _aClass);
    }
    catch(Exception _exception)
    {
      throw new ManagementException(_exception.getMessage());
    }
  }
  /**
   * Missing getters and exceptions thrown inside them both come back as null, not as
   * AttributeNotFoundException or ReflectionException.
   */
  public Object getAttribute(String _methodString)
        throws ReflectionException, MBeanException, javax.management.AttributeNotFoundException
  {
    try
    {
      Method _method = createGetMethod(resourceServer, _methodString);
      return _method.invoke(resourceServer);
    }
    catch(Exception _exception)
    {
      return null;
    }
  }

  public AttributeList getAttributes(String[] attributes)
  {
    return null;
  }

  public MBeanInfo getMBeanInfo()
  {
    return mBeanInfo;
  }
  /**
   * Each signature string is loaded with Class.forName, so primitive names such as int fail and
   * return null, as does a null signature. A call to configurationChange with an empty signature
   * reaches a public no-argument configurationChange on the server's class, if present.
   */
  public java.lang.Object invoke(java.lang.String _methodString, 
                                 java.lang.Object[] _aObject, 
                                 java.lang.String[] _aString)
                                   throws ReflectionException, MBeanException
  {
     try
    {
      Class []_aClass = new Class[_aString.length];
      for(int _iIndex = 0; _iIndex < _aString.length; _iIndex++)
      {
        _aClass[_iIndex] = Class.forName(_aString[_iIndex]);
      }
      // getMethod sees public methods only, inherited ones included.
      Method _method = resourceServer.getClass().getMethod(_methodString, _aClass);
      return _method.invoke(resourceServer, _aObject);
    }
    catch(Exception _exception)
    {
      return null;
    }
  }

  public void setAttribute(javax.management.Attribute attribute)
      throws ReflectionException, MBeanException, InvalidAttributeValueException,
        javax.management.AttributeNotFoundException
  {
  }

  public javax.management.AttributeList setAttributes(javax.management.AttributeList attributes)
  {
    return null;
  }
  
  // Cached class lookup
  static Class resourceServerClass;

  /**
   * Rethrows ClassNotFoundException as NoClassDefFoundError with the original as cause, letting
   * the field initializer call it; the first instance caches the result in resourceServerClass for
   * later ones.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
