/*
 * Builds a Commons Digester from a rules file named in a Condition and uses it to turn XML bytes
 * or streams into objects. initialize must run after setCondition and setLogger, and after
 * setClassLoader when the classloader option is on, because it reads the condition and creates the
 * digester that every unmarshall method uses. The byte-array variants wrap the bytes in a stream
 * and delegate to the stream variants. Those log each failure and wrap it in UnmarshallException.
 */
package ar.com.quavivo.common.mapping;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.util.FileUtilities;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;

/**
 * Utility to help Unmarshall objects from XML documents
 */

public class DigesterUnmarshaller {

	Configuration						configuration = null;
	Condition							condition = null;
	ClassLoader							classLoader = null;
	protected Digester					digester = null;
	Logger								logger = null;

	/**
	 * Resolved once at class load; loadClass turns a missing class into NoClassDefFoundError.
	 */
	static final Class dateClass = loadClass("java.util.Date");

	public void initialize() throws ConfigurationException {
		if(condition == null){
			throw new ConfigurationException("condition is null");
		}

		if(logger == null){
			throw new ConfigurationException("logger is null");
		}

		try{
			// ConvertUtils.register is global to BeanUtils, so this pattern applies to every Date
			// conversion in the process and not only to this instance. The default pattern is
			// yyyy-MM-dd HH:mm:ss.
			ConvertUtils.register(new DateConverter(condition.returnValue("@key=DateFormat;value","yyyy-MM-dd HH:mm:ss")),dateClass);

			// When true, RuleFile is read as a classpath resource name through the supplied
			// classloader; otherwise it is read as a path or URL.
			boolean useClassLoaderAsResource = condition.returnBoolean("@key=UseClassLoaderAsResource;value",false);

			if(useClassLoaderAsResource){
				if(classLoader == null){
					throw new ConfigurationException("classloader is null");
				}
				digester = DigesterLoader.createDigester(classLoader.getResource(condition.returnValue("@key=RuleFile;value")));
			}else{
				String urlString = condition.returnValue("@key=RuleFile;value");
				URL url = null;
				// A RuleFile value not starting with "file" is taken as relative to the framework
				// path and converted to a URL, while a value such as file:rules.xml is parsed as a
				// URL directly. A null value takes the else branch, and the URL constructor fails
				// there, which surfaces as a ConfigurationException.
				if(urlString != null && !urlString.startsWith("file")){
					url = FileUtilities.toURL(FileUtilities.getFrameworkRelativePath(urlString));
				}else{
					url = new URL(condition.returnValue("@key=RuleFile;value"));
				}
				digester = DigesterLoader.createDigester(url);
			}
			digester.setValidating(false);
			// external entities and DTDs are not resolved in unmarshalled documents
			try{
				// The features are set in order, and if the parser rejects one, the rest are
				// skipped while initialization still succeeds.
				digester.setFeature("http://xml.org/sax/features/external-general-entities",false);
				digester.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
				digester.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
			}catch(Exception e){
			}
		}catch(Exception e){
			// Any failure above, including a missing classloader, is rethrown as a
			// ConfigurationException that carries only the original message.
			throw new ConfigurationException(e.getMessage());
		}
	}

	/**
	 * A null array makes the ByteArrayInputStream constructor throw, which is logged and wrapped
	 * in the same way as a parse failure.
	 */
	public Object unmarshall(byte[] theBytes) throws UnmarshallException {
		try{
			ByteArrayInputStream bais = new ByteArrayInputStream(theBytes);
			return unmarshall(bais);
		}catch(Exception e){
			logger.log(Priority.FATAL,e);
			throw new UnmarshallException(e);
		}
	}

	public void unmarshall(Object object, byte[] theBytes) throws UnmarshallException {
		try{
			ByteArrayInputStream bais = new ByteArrayInputStream(theBytes);
			unmarshall(object,bais);
		}catch(Exception e){
			logger.log(Priority.FATAL,e);
			throw new UnmarshallException(e);
		}
	}

	/**
	 * Returns the root object built by the digester rules. Before initialize, digester is null,
	 * and the resulting exception is logged and wrapped in UnmarshallException.
	 */
	public Object unmarshall(InputStream inputStream) throws UnmarshallException {
		try{
			logger.log(Priority.DEBUG,"Unmarshall Object...");
			Object object = digester.parse(inputStream);
			logger.log(Priority.DEBUG,"Unmarshall Object Done.");
			return object;
		}catch(Exception e){
			logger.log(Priority.FATAL,e);
			throw new UnmarshallException(e);
		}
	}

	/**
	 * The given object is pushed onto the digester stack first so that the rules fill it in rather
	 * than create a new root. The parse result is discarded.
	 */
	public void unmarshall(Object object, InputStream inputStream) throws UnmarshallException {
		try{
			logger.log(Priority.INFO,"Unmarshall Object...");
			digester.push(object);
			digester.parse(inputStream);
			logger.log(Priority.INFO,"Unmarshall Object Done.");
		}catch(Exception e){
			logger.log(Priority.FATAL,e);
			throw new UnmarshallException(e);
		}
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	public Condition getCondition() {
		return condition;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setClassLoader(ClassLoader aClassLoader) {
		classLoader = aClassLoader;
	}

	public void setCondition(Condition aCondition) {
		condition = aCondition;
	}

	public void setConfiguration(Configuration aConfiguration) {
		configuration = aConfiguration;
	}

	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
