package ar.com.quavivo.common.communication;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The object deliver due the communication notification.
 * It contains the actual message send by the communication
 * and the actual communication.
 *
 */
public class CommunicationEvent {

	/**
	 * Both fields stay null until set, and nothing here requires an event to carry a message.
	 */
	protected Message message = null;
	protected Communication communication = null;

	/**
	 * @return Returns the communication.
	 */
	public Communication getCommunication() {
		return communication;
	}
	
	/**
	 * @return  The message.
	 */
	public Message getMessage() {
		return message;
	}
	
	/**
	 * @param _communication The communication to set.
	 */
	public void setCommunication(Communication _communication) {
		communication = _communication;
	}
	
	/**
	 * @param _message The _message to set.
	 */
	public void setMessage(Message _message) {
		message = _message;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// The reflection-based output includes each field's own toString, so the whole message
		// appears in it.
		return ToStringBuilder.reflectionToString(this);
	}
}
