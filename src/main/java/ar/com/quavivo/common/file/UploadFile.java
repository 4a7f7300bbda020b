package ar.com.quavivo.common.file;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;
import ar.com.synthesis.file.RecordStructure;

import java.io.File;
import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Procesa un archivo cuya estructura de registros se carga dinamicamente a
 * partir de una definicion XML indicada en la configuracion.
 */
public abstract class UploadFile {
	protected Logger logger = null;
	protected Condition condition = null;
	protected Configuration configuration = null;
	// Estructura del archivo
	protected RecordStructure recordStructure = null;

	// lanzamiento del proceso.
	public abstract void process(UploadFileProcess uploadInterfaceProcess, File file, ProcessRequest processRequest) throws ProcessException;

	public Configuration getCondiguration() {
		return configuration;
	}

	public Condition getCondition() {
		return condition;
	}

	public Logger getLogger() {
		return logger;
	}

	public void setCondiguration(Configuration condiguration) {
		this.configuration = condiguration;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Condition and configuration must be set before this call; a null logger would itself throw
	 * inside the catch.
	 */
	public void initialize() throws ProcessException {
		if (condition == null) {
			throw new ProcessException("condition is null");
		}

		if (configuration == null) {
			throw new ProcessException("configuration is null");
		}

		try {
			// Both keys must resolve; a missing key throws, is logged below and propagates.
			String _fileString = condition.returnFile("@key=FileStructure;value").toString();
			String _structureString = condition.returnValue("@key=StructureName;value").toString();
			recordStructure = RecordStructure.createDynamicStructure(getDocument(_fileString), _structureString);

			// Runs only after recordStructure is built, so subclasses can rely on it being set
			// when no exception occurred.
			initializeUploadFile();
		} catch (Exception _exception) {
			// Failures here are logged and rethrown, so callers see the error.
			logger.log(Priority.ERROR, _exception);
			throw new ProcessException(String.valueOf(_exception));
		}
	}

	// inicializacion propia de cada implementacion, una vez cargada la
	// estructura del archivo
	protected abstract void initializeUploadFile() throws ProcessException;

	/**
	 * Returns null when the file cannot be read or parsed; the error is only printed to standard
	 * error.
	 */
	public Document getDocument(String _fileString) {
		Document _document = null;
		try {
			InputSource _inputSource = new InputSource(new FileInputStream(_fileString));
			DocumentBuilderFactory _documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// no resolver entidades externas
			_documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// Both features must be set before newDocumentBuilder so the builder inherits them.
			_documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder _documentBuilder = _documentBuilderFactory.newDocumentBuilder();
			_document = _documentBuilder.parse(_inputSource);
		} catch (Exception _exception) {
			_exception.printStackTrace();
		}
		return _document;
	}

}
