/*
 * Runs a process that takes one message off a queue without waiting, chosen by a JMS selector, and
 * reports the outcome through the request's State. initialize looks up the factory and queue over
 * JNDI and starts one connection. activate opens a non-transacted session on that connection,
 * passivate closes the session and destroy closes the connection, so startProcess needs the
 * session opened by activate. Failures in initialize are only logged, so a missing factory or
 * queue shows up later as an error in activate or startProcess.
 */
package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.configuration.ConfigurationAbstractFactory;
import ar.com.quavivo.common.configuration.DefaultConfigurationAbstractFactory;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.LoggerAbstractFactory;
import ar.com.quavivo.common.log.LoggerLog4jAbstractFactory;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.naming.Lookup;
import ar.com.quavivo.common.security.LicenseAbstractFactory;
import ar.com.quavivo.common.workflow.State;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;

public class MessageSelectorProcess extends ar.com.quavivo.common.core.Process {

  QueueConnectionFactory queueConnectionFactory = null;
  QueueConnection queueConnection = null;
  QueueSession queueSession = null;
  javax.jms.Queue queue = null;
	
	public void initialize() {
		super.initialize();
		try {
			// The condition key ConnectionFactoryJndi, defaulting to ConnectionFactory, and
			// QueueJndi, which has no default, name the JNDI entries.
			queueConnectionFactory = (QueueConnectionFactory) Lookup.getInstance().get(processCondition.returnValue("@key=ConnectionFactoryJndi;value","ConnectionFactory"));
			queueConnection = queueConnectionFactory.createQueueConnection();
			queueConnection.start();
			queue = (javax.jms.Queue) Lookup.getInstance().get(processCondition.returnValue("@key=QueueJndi;value"));
		}
		catch ( Exception _exception ) {
			logger.log(Priority.FATAL, _exception);
		}
	}
	
	public void activate() throws ProcessException {
		try {
			// In auto-acknowledge mode a message received in startProcess is acknowledged as
			// receive returns, so it is taken off the queue.
			this.queueSession = queueConnection.createQueueSession(false,Session.AUTO_ACKNOWLEDGE);
		}
		catch ( Exception _exception ) {
			throw new ProcessException(_exception);
		}
	}
	
    public ConfigurationAbstractFactory getConfigurationAbstractFactory() {
        return new DefaultConfigurationAbstractFactory();
    }

    public LicenseAbstractFactory getLicenseAbstractFactory() {
        return null;
    }

    public LoggerAbstractFactory getLoggerAbstractFactory() {
        return new LoggerLog4jAbstractFactory();
    }

	public void passivate() throws ProcessException {
		try {
			if ( this.queueSession != null ) {
				this.queueSession.close();
			}
		}
		catch ( JMSException _jmsException ) {
			throw new ProcessException(_jmsException);
		}
	}
	
	/**
	 * Expects the selector string under MessageSelectorQuery. A found message is stored under
	 * ResultMessage and State gets the FoundState value; no match gives NotFoundState. Any failure
	 * stores the exception under Exception and gives ErrorState, and is not rethrown. The defaults
	 * are Found, NotFound and Error.
	 */
	public void startProcess(ProcessRequest _processRequest) throws ProcessException {
		try {		
			String _queryString = (String) _processRequest.get("MessageSelectorQuery");
			if ( _queryString == null ) {
				throw new ProcessException("MessageSelectorQuery is null");
			}		    
			QueueReceiver queueReceiver  =  this.queueSession.createReceiver(this.queue, _queryString);
			Message _message = queueReceiver.receiveNoWait() ;
	        State _state = (State)_processRequest.get("State");
	        
			if ( _message == null ) {
				if ( _state != null ) {
					_state.setValue(processCondition.returnValue("@key=NotFoundState;value","NotFound"));
				}
				queueReceiver.close(); 	        
				return;
			}   		
			_processRequest.set("ResultMessage", _message);
	        queueReceiver.close(); 	        
	        if ( _state != null ) {
				_state.setValue(processCondition.returnValue("@key=FoundState;value","Found"));
	        }
		}
		catch ( Exception _exception ) {
	        State _state = (State)_processRequest.get("State");
		    try {
				logger.log(Priority.FATAL,_exception);
				_processRequest.set("Exception",_exception);		        
		        if ( _state != null ) {
					_state.setValue(processCondition.returnValue("@key=ErrorState;value","Error"));
		        }
		    }
		    catch ( Exception _stateException ) {
		        _state.setValue("Error");
		    }
		}  
	}
	
	public void destroy() throws ProcessException {
		super.destroy();		
		queueConnectionFactory = null;
		try {
			queueConnection.close();
		}
		catch ( Exception _exception ) {}
        queueConnection = null;      		
	}
}
