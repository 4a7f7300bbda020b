package ar.com.quavivo.common.configuration;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.xml.sax.InputSource;

/**
 * Description: Clase heredada de FileConfiguration para recibir la configuracion de un archivo con extension XML
 */
public class XMLFileConfiguration extends FileConfiguration {

  protected DocumentBuilderFactory documentBuilderFactory = null;
  protected DocumentBuilder documentBuilder = null;

  /**
   * Crea un document a partir del archivo fuente
   */
  public void createDocument() throws ConfigurationException {
    try {

      InputStream _inputStream = new BufferedInputStream(new FileInputStream(file));

      try {
        InputSource _inputSource = new InputSource(_inputStream);

        // The factory and builder are created once and reused on later reloads.
        if(documentBuilder == null) {
          documentBuilderFactory = DocumentBuilderFactory.newInstance();
          // External general and parameter entities are turned off so parsing never loads outside
          // content.
          documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
          documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

          documentBuilder = documentBuilderFactory.newDocumentBuilder();
        }

        document = documentBuilder.parse(_inputSource);
      } finally {
        // The stream is closed even when parsing fails.
        _inputStream.close();
      }

    } catch (Exception _exception) {
      _exception.printStackTrace();
      throw new ConfigurationException(_exception.getMessage());
    }
  }

  /**
   * Inicializa las configuraciones necesarias para comenzar a utilizar el objeto de configuracion.
   */
  public void initializeConfiguration() throws ConfigurationException {
    super.initializeConfiguration();

    // The file settings from the superclass must be in place before the document is parsed.
    createDocument();
  }

  /**
   * Lee la informacion de configuracion del archivo y la carga en parameterCollection.
   */
  public void readParameters() throws ConfigurationException {
    ConfigurationBuilder _configurationBuilder = configurationAbstractFactory.createBuilder();
    _configurationBuilder.setConfiguration(this);
    _configurationBuilder.build();

    // The builder's root collection becomes the root of this configuration.
    parameterCollection = _configurationBuilder.getParameterCollection();
  }

  /**
   * Recarga toda la informacion del archivo y actualiza los objetos,
   * conservando el padre de la coleccion raiz y los padres de las colecciones hijas.
   */
  public void reload() {
    try{
      // almacenar los que tienen hijos para luego reconstruir el arbol
      Collection _collection = CollectionUtils.select(parameterCollectionHashMap.values(), new Predicate() {
        public boolean evaluate(Object object) {

          ParameterCollection _parameterCollection = (ParameterCollection)object;

          return _parameterCollection.getChildParameterCollection().size() > 0;
        }
      });

      ParameterCollection _parentParameterCollection = null;

      // The root's parent lies outside this file, so it is saved now and restored after the
      // reload.
      if(getParameterCollection() != null && getParameterCollection().getTransversalParameterCollection() != null)
        _parentParameterCollection = getParameterCollection().getTransversalParameterCollection();

      // The file is parsed again and rebuilt; an error is only logged, leaving the configuration
      // partly reloaded.
      initializeConfiguration();

      readParameters();

      if(_parentParameterCollection != null)
        getParameterCollection().setTransversalParameterCollection(_parentParameterCollection);

      CollectionUtils.forAllDo(_collection, new Closure() {
        public void execute(Object input) {
          ParameterCollection _parameterCollection = (ParameterCollection)input;

          setParent(_parameterCollection);
        }
      }
      );
      }
    catch(Exception _exception){
      _exception.printStackTrace();
      throw new RuntimeException("Configuration reload failed", _exception);
    }
  }

  /**
   * Asigna a los hijos de la coleccion anterior la coleccion recargada con el mismo nombre como padre.
   */
  protected void setParent(ParameterCollection parameterCollection){
    // The new parent is looked up by the old collection's transversal name; if none is found, its
    // children keep their old parent.
    ParameterCollection _newParameterCollection = getParameterCollection(parameterCollection.getTransversalName());

    if(_newParameterCollection == null)
      return;

    for(int _iIndex = 0; _iIndex < (parameterCollection).getChildParameterCollection().size(); _iIndex++) {
      ParameterCollection _childParameterCollection = (ParameterCollection)parameterCollection.getChildParameterCollection().get(_iIndex);

      _childParameterCollection.setTransversalParameterCollection(_newParameterCollection);
    }
  }

}
