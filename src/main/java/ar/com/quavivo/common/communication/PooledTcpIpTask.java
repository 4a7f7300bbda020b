/*
 * Runs a reusable worker thread that waits for a socket, handles one request on it with
 * handleRequest, then offers itself back to PoolTcpIpCommunication and ends when that call returns
 * true. setSocket and run share lockObject: setSocket stores the socket and notifies, and run
 * waits only while the socket is null.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

import java.net.Socket;

public class PooledTcpIpTask extends TcpIpTask implements Runnable	{
	protected Object lockObject = new Object();
public PooledTcpIpTask() {
	super();
}
public void run() {
	Logger _logger = getCommunication().getCommunicationManager().getLogger();
	/* Este es un loop infinito para poder ser reutilizado */
	while (true) {
		PoolTcpIpCommunication _poolTcpIpCommunication = (PoolTcpIpCommunication)getCommunication();		
		
		try {
			synchronized(lockObject) {
				// Checking the socket under the lock means a socket set before wait is reached is
				// not missed.
				if(socket == null)
				lockObject.wait();
			}
		}
		catch (Exception _interruptedException) {
			_interruptedException.printStackTrace();
			// On interruption the worker goes back to waiting.
			continue;
		}
		
		try {
			handleRequest();
		}
		catch (Exception _exception) {
			_logger.log(Priority.FATAL, _exception);
		}	
		
		// Cleared so the next pass waits for a new socket.
		socket = null;
		try {
			// true ends the thread; otherwise the worker sleeps SleepPooledThread ms (default 10)
			// and loops.
			if(!_poolTcpIpCommunication.returnTcpIpTask(this)) 
            Thread.sleep(condition.returnInt("@key=SleepPooledThread;value", 10));
			else
				return;
		}
		catch(Exception _exception) {
			_logger.log(Priority.FATAL, _exception);
		}
	}
}
public void setSocket(Socket _socket) {
   synchronized(lockObject) {
	   socket = _socket;
      lockObject.notify();
   }
}
}
