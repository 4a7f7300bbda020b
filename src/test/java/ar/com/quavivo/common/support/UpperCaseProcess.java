package ar.com.quavivo.common.support;

import ar.com.quavivo.common.communication.Message;
import ar.com.quavivo.common.core.BaseProcess;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;

/**
 * The application's process in tests: a String DTO comes back upper-cased, and a message's bytes
 * come back upper-cased as the RETURNMESSAGE.
 */
public class UpperCaseProcess extends BaseProcess {

	public void startProcess(ProcessRequest request) throws ProcessException {
		// Only a String DTO is changed. Any other DTO is left as it is.
		if (request.getDto() instanceof String) {
			request.setDto(((String) request.getDto()).toUpperCase());
		}
		Message message = (Message) request.get("MESSAGE");
		if (message != null && message.getMessageByte() != null) {
			Message reply = new Message();
			// Uses the platform default charset in both directions.
			reply.setMessageByte(new String(message.getMessageByte()).toUpperCase().getBytes());
			request.set("RETURNMESSAGE", reply);
		}
	}
}
