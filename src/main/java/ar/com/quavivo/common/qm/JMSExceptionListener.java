/*
 * JMS exception listener that logs connection problems for a queue. Its queue, logger and
 * connection are supplied through setters before use.
 */
package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

import javax.jms.Connection;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;

public class JMSExceptionListener implements ExceptionListener{
	
	protected JMSQueue queue = null;

	protected Logger logger = null;

	protected Connection connection = null;
	
	/**
	 * Counts every exception received. It is never reset, so after the first exception nothing
	 * more is logged for the life of this listener.
	 */
	protected int count = 0;
	
	public void onException(JMSException _exception){
		try{
			// Only the first exception is logged
			if(count == 0)
			logger.log(Priority.WARNING,_exception);
			count++;
		}catch (Exception e){
			// This path reads queue.queueParameter, so the queue must have been set.
			logger.log(Priority.INFO, queue.queueParameter.getJndi() +" not reconnected");
			logger.log(Priority.FATAL, e);
		}
	}
	
	public JMSQueue getQueue() {
		return queue;
	}

	public void setQueue(JMSQueue queue) {
		this.queue = queue;
	}

	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

}
