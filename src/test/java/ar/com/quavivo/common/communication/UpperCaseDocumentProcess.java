package ar.com.quavivo.common.communication;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.w3c.dom.Element;

import ar.com.quavivo.common.core.BaseProcess;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;

/**
 * The application's process in the TCP/IP tests: the text of the request document's root comes
 * back upper-cased, in the same document, as the RETURNMESSAGE. Every text it gets is kept in SEEN.
 */
public class UpperCaseDocumentProcess extends BaseProcess {

	/**
	 * Static and shared by every test. Tests that read it clear it first or skip older texts.
	 */
	public static final BlockingQueue<String> SEEN = new LinkedBlockingQueue<String>();

	public void startProcess(ProcessRequest request) throws ProcessException {
		Element root = ((Message) request.get("MESSAGE")).getDocument().getDocumentElement();
		SEEN.add(root.getTextContent());
		// The request's own document is changed in place. The reply shares it, so root attributes
		// such as id carry over.
		root.setTextContent(root.getTextContent().toUpperCase());
		Message reply = new Message();
		reply.setDocument(root.getOwnerDocument());
		request.set("RETURNMESSAGE", reply);
	}
}
