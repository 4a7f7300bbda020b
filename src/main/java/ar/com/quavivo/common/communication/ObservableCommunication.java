/*
 * Communication that lets listeners be added and removed, handles events through actionPerformed
 * and can be closed; both of the last two may throw CommunicationException.
 */
package ar.com.quavivo.common.communication;

public interface ObservableCommunication extends Communication
{
	public void addCommunicationListener( CommunicationListener communicationListener );

	public void actionPerformed( CommunicationEvent event )
		throws CommunicationException;

	public void close()
		throws CommunicationException;

	public void removeCommunicationListener( CommunicationListener communicationListener );

}
