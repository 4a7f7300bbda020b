/*
 * TCP server that accepts on a configured port and starts a fresh thread with a new TcpIpTask for
 * every accepted connection, refusing connections while the static thread count has reached
 * MaxPoolSize. initialize needs the configuration and communication manager set first; it scopes a
 * condition to this communication's name, reads the port and the limit, then starts the acceptor
 * thread that executes run. run raises the count under lockObject and decrementThreadCount lowers
 * it under the same lock. createTask returns null, so tasks here come only from run.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.io.Reader;
import ar.com.quavivo.common.io.Writer;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

import java.net.ServerSocket;
import java.net.Socket;

public class TcpIpCommunication implements Communication, Runnable	{
	private Configuration configuration = null;
	private	CommunicationManager communicationManager = null;
	protected String	name = null;
	protected Condition condition = null;
	protected ServerSocket serverSocket = null;
	protected int 		iPort 				= 0;
	protected boolean	bRun			= true;
	protected Logger		logger	= null;
   /**
    * Static, so the limit, the count and the lock are shared by every instance in the class
    * loader.
    */
   protected static int			iMaxThreadCount		= 0;
   protected static int			iThreadCount		= 0;
   protected static Object lockObject = new Object();

public TcpIpCommunication() {
	super();
}
public Reader createReader()	{
	return Reader.createReader(communicationManager, condition);
}
public Task createTask() {
   return null;
}
public Writer createWriter() {
	return Writer.createWriter(communicationManager, condition);
}
/**
 * Lowers the count under lockObject, the same lock run uses to raise it.
 */
protected synchronized void decrementThreadCount() {
   synchronized(lockObject) {
      iThreadCount--;
   }
}
public CommunicationManager getCommunicationManager() {
	return communicationManager;
}
public Configuration getConfiguration() {
	return configuration;
}
public String getName() {
	return name;
}
public void initialize() throws CommunicationException	{
	// Checked first because the condition below is built from the configuration.
	if(configuration == null)
		throw new CommunicationException ("configuration is null");
		
   condition = configuration.createCondition();
   // Example: a name of SRV gives /COMMUNICATIONMANAGER/COMMUNICATION/SRV.
   condition.setParameterCollectionName(new StringBuffer("/COMMUNICATIONMANAGER/COMMUNICATION/").append(getName()).toString());
   
	try	{
		logger = communicationManager.getLogger();
		// PORT has no default; a failure here becomes a CommunicationException.
		iPort = condition.returnInt("@key=PORT;value");
		if(logger.isLogging(Priority.INFO))
			logger.log(Priority.INFO, "Start listen on port: "+iPort);

      iMaxThreadCount = condition.returnInt("@key=MaxPoolSize;value",20);
      new Thread(this, "RSFMK.TcpIpCommunication").start();
	}
	catch (Exception _exception)	{
   	_exception.printStackTrace();
		throw new CommunicationException(_exception.getMessage());				   	
	}
}
public void run() {
	Socket socket;
	try {
		serverSocket = new ServerSocket(iPort, condition.returnInt("@key=BACKLOG;value",100));
		// Here SOTIMEOUT bounds accept on the server socket; accepted sockets get no timeout.
		serverSocket.setSoTimeout(condition.returnInt("@key=SOTIMEOUT;value",0));
	} catch(Exception _exception) { logger.log(Priority.FATAL, _exception); return; }
	while(bRun)	{
		try 		{
			long _iTime = System.currentTimeMillis();
			socket = serverSocket.accept();
									
			if(logger.isLogging(Priority.INFO))
		         logger.log(Priority.INFO, "Accepting Time:"+(System.currentTimeMillis()-_iTime));
					
			// Example: with a limit of 20 and 20 active threads, the socket is closed and the
			// acceptor sleeps WaitServerBusy (default 1000 ms) before accepting again.
			if(iMaxThreadCount <= iThreadCount)	{
	         logger.log(Priority.INFO, "Server busy. Service denied to: "+socket.getInetAddress());
   	      socket.close();
      	   socket = null;
            Thread.sleep(condition.returnInt("@key=WaitServerBusy;value", 1000));
				continue;
			}
			synchronized(lockObject) {
				// Raised before the task thread starts so the next capacity check counts it.
				iThreadCount++;
			}
			
			if(logger.isLogging(Priority.INFO)) 	
            logger.log(Priority.INFO, "Active Thread: "+iThreadCount);
			
			/* Creo un nuevo hilo */
         TcpIpTask _tcpIpTask = new TcpIpTask();
         _tcpIpTask.setCommunication(this);
         _tcpIpTask.setSocket(socket);
         _tcpIpTask.setCondition(condition);
			
         new Thread(_tcpIpTask).start();
         // Fixed 10 ms pause before the next accept.
         Thread.sleep(10);
         
		} catch(Exception _exception) {
			// A failure on one connection is logged and the loop keeps accepting.
			logger.log(Priority.FATAL, _exception);
		
		}
	}
}
public void setCommunicationManager(CommunicationManager newCommunicationManager) {
	communicationManager = newCommunicationManager;
}
public void setConfiguration(Configuration newConfiguration) {
	configuration = newConfiguration;
}
public void setName(String newName) {
	name = newName;
}
}
