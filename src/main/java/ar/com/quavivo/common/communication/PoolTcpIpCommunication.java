/*
 * Accepts TCP connections on a configured port and hands each accepted socket to a worker task
 * that was started in advance and parked in a shared pool, creating workers on demand up to a cap.
 * initialize reads the port and, only while the static threadList is still null, the pool sizes;
 * it then preallocates InitPoolSize workers through createTask and starts the acceptor thread that
 * executes run. run removes an idle worker and gives it the socket with setSocket, and the worker
 * later calls returnTcpIpTask to either rejoin the list or end. iThreadCount counts live workers
 * and threadList holds idle ones, so their difference is the active count that is logged.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.io.Reader;
import ar.com.quavivo.common.io.Writer;
import ar.com.quavivo.common.log.Priority;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class PoolTcpIpCommunication extends AbstractCommunication implements Runnable	{
	protected ServerSocket serverSocket = null;
	protected int 		iPort 				= 0;
	protected boolean	bRun			= true;
   	/**
   	 * Static, so every instance in the same class loader shares one pool of idle workers; removal
   	 * is always from index 0.
   	 */
   	protected static List	threadList	= null;
	/**
	 * These defaults hold until the first initialize replaces them with configured values, which
	 * default to 10, 5 and 20; until then iMaxPoolSize is 0.
	 */
	protected static int iInactiveThreadSize		= 10;
	protected static int iInitPoolSize				= 5;
	protected static int iThreadCount = 0;
	protected static int iMaxPoolSize				= 0;
	/**
	 * Only ever grows, giving each worker thread a distinct name suffix.
	 */
	protected static int iThreadNumber = 0;

public PoolTcpIpCommunication() {
	super();
}
public synchronized void addTask(PooledTcpIpTask _pooledTcpIpTask) {
	threadList.add(_pooledTcpIpTask);
}
public Reader createReader() {
	return Reader.createReader(communicationManager, condition);
}
public Task createTask() throws CommunicationException  {
   try	{
      String _string = condition.returnValue("@key=Task;value", "ar.com.quavivo.common.communication.PooledTcpIpTask");
      // The class comes from the Task key, defaulting to PooledTcpIpTask; it needs a public
      // no-argument constructor and must be a PooledTcpIpTask, or the cast fails.
      PooledTcpIpTask _pooledTcpIpTask = (PooledTcpIpTask) Class.forName(_string).newInstance();
      _pooledTcpIpTask.setCondition(condition);
      _pooledTcpIpTask.setCommunication(this);
      _pooledTcpIpTask.initialize();
      // Counted before the thread starts so that the capacity check in run already sees the new
      // worker.
      iThreadCount++;
      // The thread starts before the task is listed; with no socket yet, the worker just waits on
      // its lock.
      new Thread(_pooledTcpIpTask, "RSFMK.TCPIPServiceWorker"+iThreadNumber).start();
      iThreadNumber++;

      addTask(_pooledTcpIpTask);  		
      return _pooledTcpIpTask;
   }
   catch (Exception _exception)	{
   	// Only the message of the original exception is kept.
   	throw new CommunicationException(_exception.getMessage());	
   }
}
public Writer createWriter() {
	return Writer.createWriter(communicationManager, condition);
}
protected void decrementThreadCount() {
	iThreadCount--;
}
public int getInactiveThreadSize() {
	return iInactiveThreadSize;
}
public int getInitPoolSize() {
	return iInitPoolSize;
}
public int getMaxPoolSize() {
	return iMaxPoolSize;
}
protected PooledTcpIpTask getPooledTcpIpTask() {
	// Takes the oldest idle worker; an empty list would throw, which run avoids by calling
	// createTask first.
	return (PooledTcpIpTask) threadList.remove(0);
}
public int getThreadCount() {
	// Returns the idle count, not iThreadCount; returnTcpIpTask compares it with
	// InactiveThreadSize.
	return threadList.size();
}
public synchronized void initialize() throws CommunicationException	{
   super.initialize();
	try	{
		logger = communicationManager.getLogger();
		iPort = condition.returnInt("@key=PORT;value");
		if(logger.isLogging(Priority.INFO)) 
			logger.log(Priority.INFO, "Started listening on port: "+iPort);

		if(threadList == null) {
			// The initial capacity uses iInactiveThreadSize before it is read from configuration,
			// so it is the current static value.
			threadList = new ArrayList(iInactiveThreadSize);
			iInitPoolSize = condition.returnInt("@key=InitPoolSize;value",5);
			iInactiveThreadSize = condition.returnInt("@key=InactiveThreadSize;value",10);
			iMaxPoolSize	 = condition.returnInt("@key=MaxPoolSize;value",20);
			if(logger.isLogging(Priority.INFO)) {
				logger.log(Priority.INFO, "InitPoolSize="+iInitPoolSize);
				logger.log(Priority.INFO, "InactiveThreadSize="+iInactiveThreadSize);
				logger.log(Priority.INFO, "MaxPoolSize="+iMaxPoolSize);
			}
			for(int _iIndex=0; _iIndex< iInitPoolSize; _iIndex++) {
				if(logger.isLogging(Priority.INFO)) 
					logger.log(Priority.INFO, "Preallocating task :"+_iIndex);
				createTask();
			}
		}
      // Started on every initialize, even when the pool already existed.
      new Thread(this, "RSFMK.TCPIPServiceAcceptor").start();
	}
	catch (Exception _exception)	{
   	_exception.printStackTrace();
		throw new CommunicationException(_exception.getMessage());				   	
	}
}
public void run() {
   // Applied to each accepted socket; 0 means reads never time out.
   int _soTimeout = 0;
	try {
      serverSocket = new ServerSocket(iPort, condition.returnInt("@key=BACKLOG;value",100));
      // With 0, accept blocks indefinitely; a positive value makes accept throw on timeout, which
      // the loop below logs before accepting again.
      serverSocket.setSoTimeout(condition.returnInt("@key=SERVERSOTIMEOUT;value",0));
      _soTimeout = condition.returnInt("@key=SOTIMEOUT;value",0);
      Thread.currentThread().setPriority(condition.returnInt("@key=AcceptThreadPriority;value",Thread.NORM_PRIORITY));
   } catch(Exception _exception) {
   	// If the server socket cannot be created, the acceptor thread ends without retrying.
   	logger.log(Priority.FATAL, _exception);
   	return;
   }
   
   while(bRun)	{
      try   {
         long _iTime = System.currentTimeMillis();
         Socket _socket = serverSocket.accept();
         _socket.setSoTimeout(_soTimeout);

         if(logger.isLogging(Priority.INFO))
	         logger.log(Priority.INFO, "Accepting Time:"+(System.currentTimeMillis()-_iTime));
   		// Example: with MaxPoolSize 20 and 20 live workers, the connection is closed at once and
   		// the acceptor sleeps WaitServerBusy (default 1000 ms) before the next accept.
   		if(iMaxPoolSize <= iThreadCount) {
				if(logger.isLogging(Priority.INFO))
	            logger.log(Priority.INFO, "Server busy. Service denied to: "+_socket.getInetAddress());
		      long _iTimeClose = System.currentTimeMillis();
				_socket.close();
				if(logger.isLogging(Priority.INFO))
		         logger.log(Priority.INFO, "Close Time:"+(System.currentTimeMillis()-_iTimeClose));
				_socket = null;
				if(logger.isLogging(Priority.INFO))
              logger.log(Priority.INFO, "Active Thread Before Wait: "+(iThreadCount-threadList.size()));
				Thread.sleep(condition.returnInt("@key=WaitServerBusy;value", 1000));
				if(logger.isLogging(Priority.INFO))
               logger.log(Priority.INFO, "Active Thread After Wait:  "+(iThreadCount-threadList.size()));
			}
			else	{
	         synchronized(threadList)	{
	         	
   	         // With no idle worker, createTask grows the pool by one; this also raises
   	         // iThreadCount toward the cap.
   	         if(threadList.size() == 0)
      	      	createTask();
         	   
					if(logger.isLogging(Priority.INFO)) 	
   	         	logger.log(Priority.INFO, "Active Thread: "+(iThreadCount-threadList.size()));

      	      PooledTcpIpTask _pooledTcpIpTask = getPooledTcpIpTask();
	         	_pooledTcpIpTask.setCommunication(this);
   	         _pooledTcpIpTask.setCondition(condition);
      	      _pooledTcpIpTask.setSocket(_socket);
					// Pauses SleepAcceptSocket ms (default 10) after the handoff, while still
					// holding the threadList lock.
					Thread.sleep(condition.returnInt("@key=SleepAcceptSocket;value", 10));
				}
			} 	
      } catch(Exception _exception) {
      	// A failure on one connection is logged and the loop keeps accepting.
      	logger.log(Priority.FATAL, _exception);
      }
   }
}
/**
 * Returns true when the calling worker should end its thread. Example: with InactiveThreadSize 10
 * and 11 idle workers, or with live workers at or above MaxPoolSize, the count is lowered and true
 * is returned; otherwise the task is put back in the list and false is returned.
 */
public boolean returnTcpIpTask(PooledTcpIpTask task) {
   synchronized(threadList)	{
   	if(getThreadCount() > getInactiveThreadSize() || iThreadCount >= getMaxPoolSize()) {
      	decrementThreadCount();
			return true;
		}
		else	{
			addTask(task);
			return false;
      }
   }
}
public void setInactiveThreadSize(int newInactiveThreadSize) {
	iInactiveThreadSize = newInactiveThreadSize;
}
public void setInitPoolSize(int newInitPoolSize) {
	iInitPoolSize = newInitPoolSize;
}
public void setMaxPoolSize(int newMaxPoolSize) {
	iMaxPoolSize = newMaxPoolSize;
}
/**
 * Overwrites the live-worker count used by the capacity check.
 */
public void setThreadCount(int newThreadCount) {
	iThreadCount = newThreadCount;
}
}
