/*
 * Adapts a ProcessProxy to a JMX DynamicMBean. The constructor fixes the MBeanInfo once: two
 * read-only attributes, Name and VersionString, one constructor and one configurationChange
 * operation. Reads and invocations are resolved by reflection on the proxy's runtime class at each
 * call, so the published info and the proxy's public methods match only by name; any lookup or
 * invocation failure returns null.
 */
package ar.com.quavivo.common.management;

import ar.com.quavivo.common.core.ProcessProxy;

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

public class DynamicObservedProcess
   implements DynamicMBean
{
  /**
   * Target of every reflective getter and operation call; fixed at construction.
   */
  protected ProcessProxy process = null;
  // Class name reported in the MBean info
  private  String className = ((processClass == null) 
      ? (processClass = loadClass("java.lang.Process")) : processClass).getName();
  private String description = "Process.";

  private MBeanAttributeInfo[] aMBeanAttributeInfo = null; 
  private MBeanConstructorInfo[] aMBeanConstructorInfo = new MBeanConstructorInfo[1];

  private MBeanOperationInfo[] aMBeanOperationInfo = null;

  private MBeanInfo mBeanInfo = null;

  /**
   * buildProcess must run here, since getMBeanInfo only returns the cached info.
   */
  public DynamicObservedProcess(ProcessProxy _process)
  {
    process =_process;
    buildProcess();
  }
  
  private void buildProcess()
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
    Constructor[] aConstructors = process.getClass().getConstructors();
    
    // Describes the first public constructor reported by reflection, whose order is not specified;
    // a proxy class with no public constructor makes this index throw out of the constructor.
    aMBeanConstructorInfo[0] = 
        new MBeanConstructorInfo(
            "Resource Server ",   
            aConstructors[0]);


    MBeanParameterInfo[] params = null;
    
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
   * Turns an attribute name into a getter name by upper-casing its first character, e.g.
   * VersionString becomes getVersionString, then looks up that public no-argument method,
   * inherited ones included. An empty name throws StringIndexOutOfBoundsException; every failure
   * is rethrown as ManagementException carrying only the message.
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
   * Every failure, from a missing getter to an exception inside it, is reported as a null value
   * rather than an exception.
   */
  public Object getAttribute(String _methodString)
        throws ReflectionException, MBeanException, javax.management.AttributeNotFoundException
  {
    try
    {
      Method _method = createGetMethod(process, _methodString);
      return _method.invoke(process);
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
   * Signature strings are resolved with Class.forName, so only class names work: a primitive such
   * as int, or a null signature, ends in null. For example, configurationChange with an empty
   * signature calls a public no-argument configurationChange on the proxy's class, if it has one.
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
      Method _method = process.getClass().getMethod(_methodString, _aClass);
      return _method.invoke(process, _aObject);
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
static Class processClass;

/**
 * Wraps the checked ClassNotFoundException in NoClassDefFoundError, keeping it as the cause, so
 * the field initializer can call this without a throws clause.
 */
static Class loadClass(String className) {
  try {
    return Class.forName(className);
  } catch (ClassNotFoundException e) {
    throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
  }
}
}
