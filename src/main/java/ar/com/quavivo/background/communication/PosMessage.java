/*
 * A Message that also carries a terminal identifier, which PipeClientCommunication uses to address
 * a remote pipe.
 */
package ar.com.quavivo.background.communication;

import ar.com.quavivo.common.communication.Message;

public class PosMessage extends Message {

	String terminal = null;

	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}
}
