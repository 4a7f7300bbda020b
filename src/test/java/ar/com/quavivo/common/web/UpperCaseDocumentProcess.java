package ar.com.quavivo.common.web;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ar.com.quavivo.common.communication.Message;
import ar.com.quavivo.common.core.BaseProcess;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;

/**
 * The application's process behind the binary and XML-RPC servlets in tests: the request
 * document comes back as the RETURNMESSAGE with the text of its root element upper-cased.
 */
public class UpperCaseDocumentProcess extends BaseProcess {

	public void startProcess(ProcessRequest request) throws ProcessException {
		Document document = ((Message) request.get("MESSAGE")).getDocument();
		Element root = document.getDocumentElement();
		// setTextContent replaces all of the root's children with one text node, so nested
		// elements come back flattened into upper-cased text.
		root.setTextContent(root.getTextContent().toUpperCase());
		Message reply = new Message();
		// The request's own document is changed and sent back, not a copy.
		reply.setDocument(document);
		request.set("RETURNMESSAGE", reply);
	}
}
