/*
 * Ant task that filters the children of one XML element and writes the result to another file.
 * execute parses srcFile into the shared doc field, then removeGroups edits that DOM in place,
 * then write serializes it to dstFile as indented UTF-8. removeGroups selects the first node
 * matching nodePath and looks at each child that has attributes. A child is kept, minus its
 * elementAttribute, when that attribute's value is one of elementsValues; otherwise it is removed.
 * Children without attributes, such as text nodes, are left as they are.
 */
package ar.com.quavivo.common.ant.task;

import ar.com.synthesis.util.ArrayUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLElementEraserTask extends Task {


	private static final String XML_VERSION = "1.0";
	private static final String XML_ENCODING = "UTF-8";

	private String srcFile;
	private String dstFile;
	private String nodePath;
	/**
	 * Filled only by setElementsValues, which splits a comma-separated string.
	 */
	private String[] elementsValues;
	private String parserFactory;
	private String elementAttribute;
	/**
	 * Set by parse and read by removeGroups and write, so parse must run first.
	 */
	private Document doc;
	

	public void execute() throws BuildException {
		try {
			this.parse(new File(this.srcFile));
			// The destination stream is opened before removeGroups runs, so dstFile is created or
			// truncated even when the XPath step later fails.
			Writer _writer = new OutputStreamWriter(new FileOutputStream(new File(this.dstFile)), XML_ENCODING);
			this.removeGroups();
			this.write(_writer);
			_writer.flush();
		}
		catch(Exception e) {
			// Only the exception's class and message reach Ant; the original exception is not
			// attached as a cause.
			throw new BuildException(e.getClass() + "/" + e.getMessage());
		}
	}

	private void removeGroups() throws Exception {
		// selectSingleNode returns the first match in document order; any later matches are not
		// filtered.
		Node parentNode = XPathAPI.selectSingleNode(doc,getNodePath());
		Element childNode = null;
		NodeList list = parentNode.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if( list.item(i).hasAttributes() ) {
				childNode = (Element)list.item(i);
				if ( !ArrayUtilities.isPresent(getElementsValues(),childNode.getAttribute(getElementAttribute())) ) {
					parentNode.removeChild(childNode);
					// the child list is live, so the next node has moved into this position
					i--;
				}
				else
					childNode.removeAttribute(getElementAttribute());
			}
		}
	}

	/**
	 * External general and parameter entities are switched off on the factory before the builder
	 * is created.
	 */
	private void parse(File file) throws Exception 
	{
		// The system property is read by newInstance, so it has to be set first; it stays set for
		// the whole JVM afterwards.
		if (this.getParserFactory() != null)
			System.setProperty("javax.xml.parsers.DocumentBuilderFactory", this.getParserFactory());
		DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
		dfactory.setNamespaceAware(true);
		dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		doc = dfactory.newDocumentBuilder().parse(file);
	}

	/**
	 * The serializer writes four-space indents, wraps at 200 characters and keeps comments and
	 * empty attribute values.
	 */
	private void write(Writer wirter) throws Exception {
		XMLSerializer probeMsgSerializer = new XMLSerializer();
		OutputFormat outFormat = new OutputFormat();
		outFormat.setEncoding(XML_ENCODING);
		outFormat.setVersion(XML_VERSION);
		outFormat.setIndenting(true);
		outFormat.setIndent(4);
		outFormat.setLineWidth(200);
		outFormat.setPreserveEmptyAttributes(true);
		outFormat.setOmitComments(false);
		probeMsgSerializer.setOutputCharStream(wirter);
		probeMsgSerializer.setOutputFormat(outFormat);
		probeMsgSerializer.serialize(doc);
	}

	public String getDstFile() {
		return dstFile;
	}
	
	public void setDstFile(String dstFile) {
		this.dstFile = dstFile;
	}

	public String getSrcFile() {
		return srcFile;
	}
	
	public void setSrcFile(String srcFile) {
		this.srcFile = srcFile;
	}

	/**
	 * Runs the task outside Ant with fixed settings. It keeps children of the selected collection
	 * whose installConf value is one of two listed values and writes the result to a second file.
	 */
	public static void  main ( String[] args ) {

		XMLElementEraserTask t = new XMLElementEraserTask();
		t.setSrcFile("C:/generatedJars/prueba/install/communication.xml");
		t.setDstFile("C:/generatedJars/prueba/install/final.xml");
		t.setNodePath("/collection/collection[@name='ClientCommunication']");
		t.setElementsValues("amex.tcp,visa.x25");
		t.setElementAttribute("installConf");
		t.execute();
	}

	public String[] getElementsValues() {
		return elementsValues;
	}
	/**
	 * StringTokenizer skips empty tokens. For example, "amex.tcp,visa.x25" gives {"amex.tcp",
	 * "visa.x25"}, and "a,,b" gives {"a", "b"}, not three entries.
	 */
	public void setElementsValues(String elementsPath) {
		StringTokenizer _stringTokenizer = new StringTokenizer(elementsPath, ",");
		int _iCount = _stringTokenizer.countTokens();
		String[] _aString = new String[_iCount];
		for (int _iIndex = 0; _iIndex < _aString.length && _stringTokenizer.hasMoreTokens(); _iIndex++)
          _aString[_iIndex] = _stringTokenizer.nextToken();

		this.elementsValues = _aString;
	}
	public String getNodePath() {
		return nodePath;
	}
	public void setNodePath(String nodePath) {
		this.nodePath = nodePath;
	}
	public String getElementAttribute() {
		return elementAttribute;
	}
	public void setElementAttribute(String elementAttribute) {
		this.elementAttribute = elementAttribute;
	}
	public String getParserFactory() {
		return parserFactory;
	}
	public void setParserFactory(String parserFactory) {
		this.parserFactory = parserFactory;
	}
}
