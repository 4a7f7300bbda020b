package ar.com.quavivo.common.communication;

/**
 * The listener which should be implemented in order
 * to obtain the notification of the communication events
 *
 */
public interface CommunicationListener {

	/**
	 * The action performed when a communication event it is notified.
	 * @param _communicationEvent - a CommunicationEvent object
	 * 
	 */
	public void actionPerformed(CommunicationEvent _communicationEvent);	
}
