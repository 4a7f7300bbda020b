/*
 * Receives JMS object messages and runs the configured workflow activity with the ProcessRequest
 * each message carries. The workflow comes from the container server, is fetched during
 * initialize, and is fetched again on demand if it is still null.
 */
package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.workflow.Workflow;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

public class ActivityInvoker extends ProcessInvoker {

	Workflow workflow = null;

	/**
	 * @see ar.com.quavivo.common.qm.ProcessInvoker#getProcessRequest(java.lang.Object)
	 */
	public ProcessRequest getProcessRequest(Object _object) throws QueueException {
		try{
			// The incoming object must be an ObjectMessage whose payload is a ProcessRequest,
			// otherwise a ClassCastException escapes. Only JMSException is wrapped in
			// QueueException.
			ObjectMessage _objectMessage = (ObjectMessage)_object;
			ProcessRequest _processRequest = (ProcessRequest)_objectMessage.getObject();
			return _processRequest;
		}catch(JMSException _exception){
			throw new QueueException(_exception);
		}
	}

	/**
	 * @see ar.com.quavivo.common.qm.MessageListener#notifyProcess(java.lang.Object)
	 */
	public void notifyProcess(Object _object) {
		// Every failure, including a bad message or a failing activity, is logged as FATAL and not
		// rethrown, so the listener keeps receiving messages.
		try{
			ProcessRequest _processRequest = getProcessRequest(_object);
			String _activityNameString = processInvokerParameter.getActivity();
			if (workflow==null)
				workflow = containerServer.getWorkflow();
			workflow.execute(_activityNameString, _processRequest);
		}catch(Exception _exception){
			containerServer.getLogger().log(Priority.FATAL,_exception);
		}
	}
	
	public void initialize() throws ConfigurationException, ConnectionFactoryNotFoundException{
		// The inherited setup runs before the workflow is fetched.
		super.initialize();
		workflow = containerServer.getWorkflow();
	}

}
