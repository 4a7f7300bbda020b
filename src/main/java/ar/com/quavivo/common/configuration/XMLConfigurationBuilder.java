package ar.com.quavivo.common.configuration;

import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.xml.XPath;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Description: Clase base para leer los datos de configuracion almacenados en archivo XML
 */
public class XMLConfigurationBuilder extends ConfigurationBuilder {

  /**
   * Lee los datos de configuracion del archivo y los agrega al objeto Configurator
   */
  public void build() throws ConfigurationException {
    // The document must already be parsed before build is called; the root node is found by the
    // XPath named by the factory's default collection.
    Document _document = configuration.getDocument();
    
    String _nameString = configuration.getConfigurationAbstractFactory().createParameterCollection().getName();
    
    try {
      //Obtengo el nodo raiz de las configuraciones.
      Node _node = XPath.getNode(_document, _nameString);
      // The root collection is created first so its class and attributes come from the root node,
      // then it is filled recursively with its parameters and child collections.
      parameterCollection = getParameterCollection(_node);
      createParameterCollection(parameterCollection, _node);
    } catch (TransformerException _TransformerException) {
      // The XPath error is dropped; the caller only sees a ConfigurationException with no message.
      throw new ConfigurationException();
    }  
  }
    
  /**
   * Crea un objeto Parameter completando sus datos a partir del nodo de configuracion
   * @param _node Nodo con los datos de configuracion del parametro
   * @param _parameterCollection ParameterCollection que crea el Parameter
   * @return Objeto Parameter con sus datos completos
   */
  protected Parameter createParameter(Node _node, ParameterCollection _parameterCollection) throws ConfigurationException {
    // The Parameter comes from the collection, so its concrete class, and therefore which setters
    // are filled, depends on the collection.
    Parameter _parameter = _parameterCollection.createParameter();

    try {
      
      List _list = getParametersMethods(_parameter);
      
      for(int _iIndex = 0; _iIndex < _list.size(); _iIndex++) {
        Method _method = (Method)_list.get(_iIndex);
        
        String _nameString = _method.getName();

        StringBuffer _stringBuffer = new StringBuffer(_nameString);
        // Setter name to attribute name: "setMaxSize" becomes "maxsize" and is looked up as
        // "@maxsize", so attribute names in the XML must be all lower case.
        _nameString = _stringBuffer.substring(3).toLowerCase();
        
        _nameString = "@" + _nameString;
      
        // Only setters taking String, boolean, int or String[] get a value; for any other type the
        // argument stays null and invoke still runs with it.
        String _parameterTypeString = _method.getParameterTypes()[0].getName();
        Class _componentTypeClass = _method.getParameterTypes()[0].getComponentType();
        
        Object[] _aObject = new Object[1];
        
        try {
          if("java.lang.String".equals(_parameterTypeString))
            _aObject[0] = XPath.getTextValue(_node, _nameString);
          else if("boolean".equals(_parameterTypeString))
            _aObject[0] = new Boolean( XPath.getBooleanValue(_node, _nameString) );
          else if("int".equals(_parameterTypeString))
            _aObject[0] = new Integer( XPath.getIntValue(_node, _nameString) );
          else if(_componentTypeClass != null && "java.lang.String".equals(_componentTypeClass.getName()))
            _aObject [0] = convertArrayString( XPath.getTextValue(_node, _nameString) ); 
            
          // A missing attribute throws NotFoundException and that setter is skipped, leaving the
          // field at its default.
          _method.invoke(_parameter, _aObject);
        } catch (NotFoundException _notFoundException) {}
      }
    } catch(Exception _exception) {}
    // Any other failure, including a bad int or a setter throwing, ends the loop silently and
    // returns the Parameter only partly filled.
    return _parameter;    
  }

  /**
   * Lee toda la informacion de un nodo de configuracion y completa la informacion de ParameterCollection.
   * @param parameterCollection Nuevo ParameterCollection que debe completar la informacion
   * @param node Nodo del cual vamos a leer la informacion
   */
  protected void createParameterCollection(ParameterCollection parameterCollection, Node node) throws ConfigurationException {

    try {
      // A throwaway Parameter is created only to learn the element name its entries use in the
      // XML.
      String _parameterNameString = parameterCollection.createParameter().getNameEntity();
      
      NodeList _nodeList = XPath.getNodeList(node, _parameterNameString);

      for(int _iIndex = 0, _iLength = _nodeList.getLength(); _iIndex < _iLength; _iIndex++) {
        try {
          Node _node = _nodeList.item(_iIndex);
          
          // A parameter whose creation fails is logged and skipped so the rest of the collection
          // still loads.
          parameterCollection.add (createParameter(_node, parameterCollection));
         } catch (ConfigurationException _configurationException) {
          _configurationException.printStackTrace ();
        }
      }  // for
      
      // The collection is registered under its "@name" attribute only after its parameters are
      // added.
      parameterCollection.setId(XPath.getTextValue(node, "@name"));
      // Registration happens before children are read, so a parent is always registered before its
      // children.
      configuration.addParameterCollection(parameterCollection);
      
      //Cargo toda la informacion de los nodos hijos
      NodeList _collectionNodeList = XPath.getNodeList(node, parameterCollection.getChildName());
      
      for(int _iIndex = 0, _iLength = _collectionNodeList.getLength(); _iIndex < _iLength; _iIndex++) {
        Node _node = _collectionNodeList.item(_iIndex);
        
        ParameterCollection _childParameterCollection = getParameterCollection(_node);
        
        // Each child points back to its parent before it is filled, so it is linked even when its
        // own load fails.
        _childParameterCollection.setTransversalParameterCollection(parameterCollection);
        
        // Recursion follows the XML nesting; there is no depth limit.
        createParameterCollection(_childParameterCollection, _node);
      }  // for
    } catch (Exception _exception) {
      _exception.printStackTrace();
      // Any failure here, including one in a child, stops the load and is rethrown after logging.
      throw new ConfigurationException(_exception.getMessage());
    }
  }
  
  /**
   * Obtiene un ParameterCollection de acuerdo a la informacion que se encuentra en un nodo de configuracion
   * @param node Nodo con la informacion necesaria para crear un ParameterCollection
   * @return ParameterCollection de la clase indicada en el atributo parameter (o la de la fabrica), con sus atributos completos
   */
  protected ParameterCollection getParameterCollection(Node node) throws ConfigurationException {
    String _parameterClassString = "";
    
    try {
      // With no "@parameter" attribute the class name stays empty and the lookup below fails.
      _parameterClassString = XPath.getTextValue(node, "@parameter");
    }
    catch (Exception _exception) {}
    
    ParameterCollection _parameterCollection = null;

    try {
      // Any failure to load or create the named class falls back to the factory's default
      // collection.
      _parameterCollection = (ParameterCollection)Class.forName(_parameterClassString).newInstance();
    } catch (Exception _exception) {}
    
    if (_parameterCollection == null)
      _parameterCollection = configuration.getConfigurationAbstractFactory().createParameterCollection();

    // Collection attributes are set from the node whatever class was chosen.
    setParameterCollectionFields(node, _parameterCollection);
    
    return _parameterCollection;
  }

  /**
   * Obtiene una List con todos los métodos set de un parametro declarados en un ParameterCollection
   * @param oParameterCollection ParameterCollection donde buscar los métodos
   * @return List con todos los métodos set de un parametro encontrados
   */
  protected List getParameterCollectionMethods(ParameterCollection oParameterCollection) throws Exception {

    // getDeclaredMethods returns only methods declared on the concrete class, not inherited
    // setters, and in no fixed order.
    Method[] _aMethod = oParameterCollection.getClass().getDeclaredMethods();
  

    List _list = new ArrayList();

    for(int _iIndex = 0; _iIndex < _aMethod.length; _iIndex++) {
      String _nameString = _aMethod[_iIndex].getName();
    
      if(_nameString.startsWith("set") && _aMethod[_iIndex].getParameterTypes().length == 1) {
        _list.add(_aMethod[_iIndex]);
      }
    }

    return _list;
  }

  /**
   * Obtiene una List con todos los métodos set de un parametro declarados en un Parameter
   * @param oParameter Parameter donde buscar los métodos
   * @return List con todos los métodos set de un parametro encontrados
   */
  protected List getParametersMethods(Parameter oParameter) throws Exception {

    // Same rule as for collections: only setters declared directly on the Parameter's own class
    // are used.
    Method[] _aMethod = oParameter.getClass().getDeclaredMethods();

    List _list = new ArrayList();

    for(int _iIndex = 0; _iIndex < _aMethod.length; _iIndex++) {
      String _nameString = _aMethod[_iIndex].getName();
      
      if(_nameString.startsWith("set") && _aMethod[_iIndex].getParameterTypes().length == 1) {
        _list.add(_aMethod[_iIndex]);
      }
    }

    return _list;
  }

  /**
   * Ejecuta todos los setABCD(...) del ParameterCollection leyendo el atributo abcd del nodo
   * @param node Nodo del documento donde se encuentran las definiciones
   * @param oParameterCollection ParameterCollection a actualizar
   */
  protected void setParameterCollectionFields(Node node, ParameterCollection oParameterCollection) throws ConfigurationException {
    
    try {
      
      List _list = getParameterCollectionMethods(oParameterCollection);
  
      // Setter mapping matches createParameter: "setX" reads "@x", unsupported types are called
      // with null, and missing attributes are skipped.
      for(int _iIndex = 0; _iIndex < _list.size(); _iIndex++) {
        Method _method = (Method)_list.get(_iIndex);
          
        String _nameString = _method.getName();

        StringBuffer _stringBuffer = new StringBuffer(_nameString);
        _nameString = _stringBuffer.substring(3).toLowerCase();
        
        _nameString = "@" + _nameString;
      
        String _parameterTypeString = _method.getParameterTypes()[0].getName();
        Class _componentTypeClass = _method.getParameterTypes()[0].getComponentType();
          
        Object[] _aObject = new Object[1];
          
        try {
          if("java.lang.String".equals(_parameterTypeString))
            _aObject[0] = XPath.getTextValue(node, _nameString);
          else if("boolean".equals(_parameterTypeString))
            _aObject[0] = new Boolean(XPath.getBooleanValue(node, _nameString));
          else if("int".equals(_parameterTypeString))
            _aObject[0] = new Integer(XPath.getIntValue(node, _nameString));
          else if(_componentTypeClass != null && "java.lang.String".equals(_componentTypeClass.getName()))
            _aObject [0] = convertArrayString(XPath.getTextValue(node, _nameString)); 
        
          _method.invoke(oParameterCollection, _aObject);
        } catch (NotFoundException _notFoundException) {}
      }
    } catch (Exception _exception) {}
  }

  /**
   * Convierte un string separado por espacios en un array de String
   * @param aString String separado por espacios que lo queremos convertir en un array de strings
   * @return Array de Strings
   */
  protected String[] convertArrayString(String aString) {
    // Splits on whitespace: "a  b\tc" gives {"a","b","c"}; an empty or blank string gives an empty
    // array.
    StringTokenizer _stringTokenizer = new StringTokenizer(aString);
    
    int _iCount = _stringTokenizer.countTokens();
    String[] _aString = new String[_iCount];
    
    for(int _iIndex = 0; _iIndex < _aString.length && _stringTokenizer.hasMoreTokens(); _iIndex++)
      _aString[_iIndex] = _stringTokenizer.nextToken();
    
    return _aString;
  }
}
