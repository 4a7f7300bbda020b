package ar.com.quavivo.common.web;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import ar.com.quavivo.common.communication.Message;
import ar.com.quavivo.common.core.BaseProcess;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.session.HTTPSession;
import ar.com.quavivo.common.session.Session;
import ar.com.quavivo.common.session.SessionManager;

/**
 * The application's process behind a form in tests: each field of the request document comes
 * back upper-cased under "upper.&lt;field&gt;"; a "remember" field is kept in the HTTP session, whose
 * value comes back under "remembered".
 */
public class FormProcess extends BaseProcess {

	public void startProcess(ProcessRequest request) throws ProcessException {
		Message message = (Message) request.get("MESSAGE");
		NodeList fields = message.getDocument().getElementsByTagName("field");
		for (int i = 0; i < fields.getLength(); i++) {
			NamedNodeMap attributes = ((Element) fields.item(i)).getAttributes();
			for (int j = 0; j < attributes.getLength(); j++) {
				// Every attribute of every field is copied. A later field with the same attribute
				// name overwrites the earlier value.
				request.set("upper." + attributes.item(j).getNodeName(), attributes.item(j).getNodeValue().toUpperCase());
			}
		}
		// The session keeps "remembered" across requests. A request without a remember field still
		// gets the earlier value, or null if none was ever sent.
		Session session = SessionManager.getInstance().getSession(HTTPSession.class);
		if (request.get("upper.remember") != null) {
			session.set("remembered", request.get("upper.remember"));
		}
		request.set("remembered", session.get("remembered"));
	}
}
