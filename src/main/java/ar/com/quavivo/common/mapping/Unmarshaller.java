/*
 * Builds a Java object from a DOM node by following mapping rules looked up in the condition. The
 * condition must be set before unmarshall is called. For the requested class, unmarshall creates
 * an instance through its no-argument constructor and finds the rule set keyed by the class name.
 * Each rule names a property that is reached through a public get/set pair. Child rules fill the
 * collection returned by the getter with recursively unmarshalled children and link each one back
 * to its parent. Value rules read an XPath value, convert it by the setter's parameter type and
 * assign it. Create rules unmarshall a nested object from the same node.
 */
package ar.com.quavivo.common.mapping;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ParameterCollection;
import ar.com.quavivo.common.log.Logger;
import ar.com.synthesis.xml.XPath;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Unmarshaller 
{	
	/**
	 * Only reachable through its accessors; unmarshall does not read it.
	 */
	Configuration configuration =	null;
	/**
	 * Source of every rule set; a null value makes unmarshall fail before any property is read.
	 */
	Condition	condition = null;
	/**
	 * When non-null, child classes are loaded through it; otherwise through the caller's class
	 * loader.
	 */
	ClassLoader classLoader = null;
	String pathString = null;
	/**
	 * Default date pattern (eight date digits, a space, six time digits), used when a Date rule
	 * has no format of its own.
	 */
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
	Logger logger =	null;
	
	
	/**
	 * Unmarshalls the child, adds it to the collection and links it back to its parent
	 * through the setter named after the parent collection id, when there is one.
	 */
	protected void addChildToCollection(Collection	_childCollection,	Class	_childClass, Node _node, String
																		_paremtMethodString,	Object _object) throws UnmarshallException
	{
		// The child goes through the full unmarshall, so its class needs its own rule set keyed by
		// its class name.
		Object	_childObject = unmarshall(_childClass, _node);
		
		_childCollection.add(_childObject);
		
		// A missing or failing back-link setter is ignored, so a child class with no parent setter
		// is still added to the collection.
		try
		{
		// The setter is looked up with the parent's exact runtime class, because getMethod matches
		// parameter types exactly; a setter declared with a supertype is not found.
		Method _setParentMethod = createSetMethod(_childObject ,	_paremtMethodString, _object.getClass());
		
		Object[] _aObject	= new	Object[1];
		_aObject[0] = _object;
		
		_setParentMethod.invoke(_childObject,	_aObject);
		}
		catch(Exception	_exception)	{}
	}

	/**
	 * Prefixes "get" and upper-cases the first letter, e.g. "amount" gives getAmount(), a public
	 * no-argument method that may be inherited. Only the "get" form is tried, and an empty name
	 * fails on charAt and is rethrown as UnmarshallException.
	 */
	protected Method createGetMethod(Object	_object, String	_methodString)	throws UnmarshallException
	{
		try
		{
			_methodString	= new	StringBuffer("get").append(Character.toUpperCase(_methodString.charAt(0))).append(_methodString.substring(1)).toString();
			
			Class[]	_aClass = new	Class[0];
			
			return _object.getClass().getMethod(_methodString,	_aClass);			
		}
		catch(Exception	_exception){
			throw new UnmarshallException(_exception.getMessage());
			}
	}

	/**
	 * Needs an accessible no-argument constructor; any reflection failure is wrapped in
	 * UnmarshallException.
	 */
	protected Object createObject(Class	_class)	throws UnmarshallException
	{
		try
		{
			return _class.newInstance();
		}
		catch(Exception	_exception){	throw new UnmarshallException(_exception); }
	}

	/**
	 * Same name rule as createGetMethod with a "set" prefix and exactly one parameter of the given
	 * type, e.g. ("amount", float.class) gives setAmount(float).
	 */
	protected Method createSetMethod(Object	_object, String	_methodString,	Class	_parameterClass) throws UnmarshallException
	{
		try
		{
			_methodString	= new	StringBuffer("set").append(Character.toUpperCase(_methodString.charAt(0))).append(_methodString.substring(1)).toString();
			
			Class[]	_aClass = new	Class[1];
			_aClass[0] = _parameterClass;
			
			return _object.getClass().getMethod(_methodString,	_aClass);			
		}
		catch(Exception	_exception){	throw new UnmarshallException(_exception.getMessage()); }
	}

	public ClassLoader getClassLoader()
	{
		return classLoader;
	}

	public Condition getCondition()
	{
		return condition;
	}

	public Configuration getConfiguration()
	{
		return configuration;
	}

	public void setClassLoader(ClassLoader newClassLoader)
	{
		classLoader	=	newClassLoader;
	}

	public void setCondition(Condition newCondition)
	{
		condition =	newCondition;
	}

	public void setConfiguration(Configuration newConfiguration)
	{
		configuration = newConfiguration;
	}

	public Object unmarshall(Class _class,	Node _node) throws UnmarshallException
	{
		try	
		{
			String _classString = _class.getName();
			
			Object _object = createObject(_class);
			
			// For a class com.x.Order the lookup key is "@classname=com.x.Order".
			ParameterCollection	_parameterCollection = condition.findParameterCollection( 
																							new StringBuffer().append("@classname=").append(_classString).toString());
			
			if ( _parameterCollection == null )
				throw new UnmarshallException("Classname not found in configuration");							
			
			Collection _collection = _parameterCollection.getAllParameters();
			
			Iterator _iterator = _collection.iterator();
			
			while	(_iterator.hasNext())
			{
				UnmarshallParameter _unmarshallParameter = (UnmarshallParameter)	_iterator.next();
				
				// Every rule, including child and create rules, needs both a getter and a setter
				// that takes the getter's return type; if either is missing, the whole unmarshall
				// fails.
				Method _getMethod	= createGetMethod(_object,	_unmarshallParameter.getName());
				
				Method _setMethod	= createSetMethod(_object,	_unmarshallParameter.getName(),	_getMethod.getReturnType());
				
				if ( _unmarshallParameter.getChild() != null )
				{
					// The getter must already return a collection instance; a null result fails
					// the instanceof test and aborts.
					Object _collectionObject = _getMethod.invoke(_object);
					
					if ( !( _collectionObject instanceof Collection ) )
						throw new UnmarshallException("Child Container isnt a Collection");
						
					Collection _childCollection = (Collection) _collectionObject;										
					
					// The child class is initialized when loaded, so its static initializers run
					// here.
					Class _childClass	=	classLoader != null ? Class.forName(_unmarshallParameter.getChild(), true, classLoader) : Class.forName(_unmarshallParameter.getChild());
					
					
					// With no XPath, exactly one child is built from the current node; the
					// parent's rule-set id names the child's back-link setter.
					if ( _unmarshallParameter.getXpath() == null )
					{
					
						addChildToCollection(_childCollection,	_childClass, _node,	_parameterCollection.getId(), _object);						
					}
					else
					{
					
						// One child per matched node, in document order; an empty match adds
						// nothing.
						NodeList _nodeList = XPath.getNodeList(_node,	_unmarshallParameter.getXpath());
											
						for ( int	_iIndex	= 0; _iIndex < _nodeList.getLength();	_iIndex +=	1	)
						{
							
							Node	_childNode = _nodeList.item(_iIndex);
						
							addChildToCollection(_childCollection,	_childClass, _childNode,	_parameterCollection.getId(), _object);																						
						}					
					}		
				}
				else
				{
					if ( _unmarshallParameter.getXpath() != null )
					{
						
						String	_xPathString = _unmarshallParameter.getXpath();
						
						// The choice is made on the setter's parameter type, so a primitive type
						// and its wrapper share one branch.
						String _parameterTypeString = _setMethod.getParameterTypes()[0].getName();
						
						Object[] _aObject	= new	Object[1];
						
						// Values that cannot be read or converted leave the property unset
						try
						{					
							if ( "java.lang.String".equals(_parameterTypeString))
							{
								_aObject[0] = XPath.getTextValue(_node,	_xPathString);
							}
							else if ( "boolean".equals(_parameterTypeString) || "java.lang.Boolean".equals(_parameterTypeString)	)
							{
								_aObject[0] = new	Boolean(XPath.getBooleanValue(_node,	_xPathString));
							}
							else if ( "int".equals(_parameterTypeString) || "java.lang.Integer".equals(_parameterTypeString)	)
							{
								_aObject[0] = new	Integer(XPath.getIntValue(_node,	_xPathString));
							}								
							else if ( "short".equals(_parameterTypeString) || "java.lang.Short".equals(_parameterTypeString)	)
							{
								_aObject[0] = new	Short(XPath.getShortValue(_node,	_xPathString));
							}									
							else if ( "long".equals(_parameterTypeString) || "java.lang.Long".equals(_parameterTypeString)	)
							{
								_aObject[0] = new	Long(XPath.getLongValue(_node,	_xPathString));
							}							
							else if ( "float".equals(_parameterTypeString) || "java.lang.Float".equals(_parameterTypeString)	)
							{
								// With a format, DecimalFormat uses the default locale's symbols,
								// e.g. pattern "#,##0.00" parses "1,234.50" to 1234.5 in an
								// English locale; without one, the text must be a Java float
								// literal.
								String _valueString	= XPath.getTextValue(_node,	_xPathString);
								
								if ( _unmarshallParameter.getFormat() != null )
								{
									DecimalFormat	_decimalFormat = new DecimalFormat(_unmarshallParameter.getFormat());	
									
									_aObject[0] = new Float(_decimalFormat.parse(_valueString).floatValue());									
								}
								else
								{
									_aObject[0] = Float.valueOf(_valueString);
								}
							}							
							else if ( "double".equals(_parameterTypeString) || "java.lang.Double".equals(_parameterTypeString)	)
							{
								// Same handling as float, with double precision.
								String _valueString	= XPath.getTextValue(_node,	_xPathString);
								
								if ( _unmarshallParameter.getFormat() != null )
								{
									DecimalFormat	_decimalFormat = new DecimalFormat(_unmarshallParameter.getFormat());	
									
									_aObject[0] = new Double(_decimalFormat.parse(_valueString).doubleValue());									
								}
								else
								{
									_aObject[0] = Double.valueOf(_valueString);
								}
							}															
							else if ( "java.util.Date".equals(_parameterTypeString) )
							{									
								// A rule's own format builds a fresh SimpleDateFormat; otherwise
								// the shared default pattern is used.
								String _string = XPath.getTextValue(_node,	_xPathString);
								
								if ( _unmarshallParameter.getFormat() != null )
								{
									SimpleDateFormat _simpleDateFormat = new SimpleDateFormat(_unmarshallParameter.getFormat());
									
									_aObject[0] = _simpleDateFormat.parse(_string);									
								}
								else
								{
									_aObject[0] = simpleDateFormat.parse(_string);
								}									
							}
							// For a type not listed above the argument is still null, so a
							// reference-typed setter receives null.
							_setMethod.invoke(_object,	_aObject);
							
						}
						catch(Exception _exception){}
					}	
					// Runs independently of the XPath branch; when both are set, this call runs
					// last and overwrites the value just assigned. Failures here are not
					// swallowed.
					if ( _unmarshallParameter.getCreate() != null )
					{
						// The nested object's class is the getter's return type, so that type
						// needs its own rule set.
						Object _childObject	= unmarshall(_getMethod.getReturnType(), _node);
						
						Object[] _aObject = new Object[1];
						_aObject[0] = _childObject;
						_setMethod.invoke(_object,_aObject);
						
					}
				}
			}		
			return _object;
		}
		catch(Exception _exception)
		{
			// Every failure, including a nested UnmarshallException, is wrapped once more, so
			// callers see a single exception type.
			throw new UnmarshallException(_exception);
		}
	}
}
