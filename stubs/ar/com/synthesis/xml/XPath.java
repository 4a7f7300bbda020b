/*
 * Stand-in for the helper library ar.com.synthesis (no registry serves it): written from its
 * callers in this project. Static XPath helpers over Xalan's XPathAPI.
 */
package ar.com.synthesis.xml;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ar.com.synthesis.util.NotFoundException;

public class XPath {

	public static Node getNode(Node node, String xpath) throws TransformerException {
		return XPathAPI.selectSingleNode(node, xpath);
	}

	/**
	 * All matches in document order; an empty list when nothing matches.
	 */
	public static NodeList getNodeList(Node node, String xpath) throws NotFoundException {
		try {
			return XPathAPI.selectNodeList(node, xpath);
		} catch (TransformerException e) {
			throw new NotFoundException(xpath + ": " + e.getMessage());
		}
	}

	/**
	 * The string value of the first match (attribute value or element text).
	 * @throws NotFoundException when nothing matches
	 */
	public static String getTextValue(Node node, String xpath) throws NotFoundException {
		Node found;
		try {
			found = XPathAPI.selectSingleNode(node, xpath);
		} catch (TransformerException e) {
			throw new NotFoundException(xpath + ": " + e.getMessage());
		}
		if (found == null) {
			throw new NotFoundException("Node not found " + xpath);
		}
		return found.getNodeType() == Node.ELEMENT_NODE ? found.getTextContent() : found.getNodeValue();
	}

	public static boolean getBooleanValue(Node node, String xpath) throws NotFoundException {
		return Boolean.valueOf(getTextValue(node, xpath).trim()).booleanValue();
	}

	public static int getIntValue(Node node, String xpath) throws NotFoundException {
		return Integer.parseInt(getTextValue(node, xpath).trim());
	}

	public static short getShortValue(Node node, String xpath) throws NotFoundException {
		return Short.parseShort(getTextValue(node, xpath).trim());
	}

	public static long getLongValue(Node node, String xpath) throws NotFoundException {
		return Long.parseLong(getTextValue(node, xpath).trim());
	}
}
