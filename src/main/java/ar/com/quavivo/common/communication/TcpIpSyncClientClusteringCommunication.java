/*
 * Sync TCP client that picks its server from the cluster: initialize asks the ClusterClientManager
 * singleton for the next node and opens a Socket to that node's host and port, without calling the
 * parent's initialize. Failures are logged as FATAL and rethrown as CommunicationException with
 * only the message.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.clustering.ClusterClientManager;
import ar.com.quavivo.common.clustering.ClusterNode;
import ar.com.quavivo.common.log.Priority;

import java.net.Socket;

public class TcpIpSyncClientClusteringCommunication extends TcpIpSyncClientCommunication {
public void initialize() throws CommunicationException	{
	try	{	
		ClusterNode _node = ClusterClientManager.getInstance().getNextNode();
		String _hostNameString = _node.getHostname();
		int _iPort = _node.getPort();
		socket = new Socket(_hostNameString, _iPort );
	}
	catch (Exception _exception)	{
		communicationManager.getLogger().log(Priority.FATAL, _exception);
		throw new CommunicationException(_exception.getMessage());				   	
	}
}
}
