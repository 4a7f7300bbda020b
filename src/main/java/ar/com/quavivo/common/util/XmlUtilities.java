package ar.com.quavivo.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import java.util.Base64;

/**
 * Utilities to work with xml.
 * 
 */
public final class XmlUtilities {
	/**
	 * Method to serialize an xml.
	 * @param _document to serialize.
	 * @return xml serialized in a byte array.
	 */
	public static byte[] serializeDocumentAsByteArray (Document _document)
		throws IOException {
		// All three serializers share this format: indented, no XML declaration, and CRLF line
		// ends.
		OutputFormat _outputFormat = new OutputFormat (_document);
		_outputFormat.setIndenting (true);
		_outputFormat.setOmitXMLDeclaration (true);
		_outputFormat.setLineSeparator ("\r\n");
		ByteArrayOutputStream _byteArrayOutputStream = new ByteArrayOutputStream ();
		XMLSerializer _xmlSerializer = new XMLSerializer (_byteArrayOutputStream, _outputFormat);
		_xmlSerializer.asDOMSerializer ();
		// Only the document element is written, so nodes outside it, such as a comment before the
		// root, are left out.
		_xmlSerializer.serialize (_document.getDocumentElement ());
		return _byteArrayOutputStream.toByteArray ();
	}
	
	/**
	 * Method to serialize an xml.
	 * @param _document to serialize.
	 * @return xml serialized in a string.
	 */
	public static String serializeDocumentAsString (Document _document)
			throws IOException {
			OutputFormat _outputFormat = new OutputFormat (_document);
			_outputFormat.setIndenting (true);
			_outputFormat.setOmitXMLDeclaration (true);
			_outputFormat.setLineSeparator ("\r\n");
			StringWriter _stringWriter = new StringWriter ();
			XMLSerializer _xmlSerializer = new XMLSerializer (_stringWriter, _outputFormat);
			_xmlSerializer.asDOMSerializer ();
			_xmlSerializer.serialize (_document.getDocumentElement ());
			return _stringWriter.toString ();
		}
	
	/**
	 * @param _aiByte Array of bytes to encode to base 64 string
	 * @return the byte array encoded in a string with the base64 algorithm.
	 */
	public static String encodeBase64 (byte[] _aiByte) {
		// The MIME encoder splits the output into lines of at most 76 characters separated by
		// CRLF. decodeBase64 uses the matching MIME decoder, which skips those separators.
		Base64.Encoder _base64Encoder = Base64.getMimeEncoder();
		return _base64Encoder.encodeToString(_aiByte);
	}
	/**
	 * @param _string base 64 string to decode
	 * @return the decoded byte array.
	 */
	public static byte[] decodeBase64 (String _string)
		throws IOException {
		Base64.Decoder _base64Decoder = Base64.getMimeDecoder();
		// Malformed input throws IllegalArgumentException, not IOException.
		return _base64Decoder.decode(_string);
	}
	/**
	 * This method creates an element with name and value attributes.
	 * @param _document
	 * @param _elementString
	 * @param _nameString
	 * @param _valueString
	 * @return An element (xml)
	 */
	public static Element createElement (Document _document, String _elementString, String _nameString, String _valueString) {
		Element _element = _document.createElement (_elementString);
		_element.setAttribute ("name", _nameString);
		_element.setAttribute ("value", _valueString);
		return _element;
	}
	/**
	 * Transform a byte array into an xml.
	 * @param _aiByte
	 * @return The resulting document.
	 */
	public static Document parse (byte[] _aiByte)
		throws ParserConfigurationException, FactoryConfigurationError, SAXException, IOException {
		ByteArrayInputStream _byteArrayInputStream = new ByteArrayInputStream (_aiByte);
		// The load-external-dtd feature name belongs to Apache Xerces-based parsers. A parser that
		// lacks any of these features makes setFeature throw ParserConfigurationException.
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance ();
		// external entities and DTDs are not resolved
		documentBuilderFactory.setFeature ("http://xml.org/sax/features/external-general-entities", false);
		documentBuilderFactory.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
		documentBuilderFactory.setFeature ("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// Entity references stay as reference nodes instead of being replaced by their text.
		documentBuilderFactory.setExpandEntityReferences (false);
		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder ();
		return documentBuilder.parse (_byteArrayInputStream);
	}
	/**
	 * Compress a document.
	 * @param _document
	 * @return byte array with the document inside compressed. 
	 */
	public static byte[] compressDocument (Document _document)
		throws IOException {
		OutputFormat _outputFormat = new OutputFormat (_document);
		_outputFormat.setIndenting (true);
		_outputFormat.setOmitXMLDeclaration (true);
		_outputFormat.setLineSeparator ("\r\n");
		ByteArrayOutputStream _byteArrayOutputStream = new ByteArrayOutputStream ();
		// The serializer writes through gzip, so the byte array holds only compressed data.
		GZIPOutputStream _gZIPOutputStream = new GZIPOutputStream (_byteArrayOutputStream);
		XMLSerializer _xmlSerializer = new XMLSerializer (_gZIPOutputStream, _outputFormat);
		_xmlSerializer.asDOMSerializer ();
		_xmlSerializer.serialize (_document.getDocumentElement ());
		_gZIPOutputStream.flush ();
		// close writes the gzip trailer; reading the bytes before this would give an incomplete
		// stream.
		_gZIPOutputStream.close ();
		return _byteArrayOutputStream.toByteArray ();
	}
}
