/*
 * Scheduled job that initializes the process invoker named in the request's ProcessInvokerName
 * entry, then removes its own job. If no connection factory is found, the job is left scheduled so
 * initialization is retried on the next run. A request without that name does nothing.
 */
package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.core.BaseProcess;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.scheduler.Scheduler;

public class InitializeInvokerProcess extends BaseProcess {

	QueueManager queueManager = null;

	public void startProcess(ProcessRequest _processRequest) throws ProcessException {
		try {
			String _processInvokerName = (String)_processRequest.get("ProcessInvokerName");
			if (_processInvokerName == null)
				return;
			ProcessInvoker _processInvoker = queueManager.getProcessInvoker(_processInvokerName);
			try{
				_processInvoker.initialize();
			}catch(ConnectionFactoryNotFoundException _connectionFactoryNotFoundException){
				return;
			}
			Scheduler _scheduler = resourceServer.getContainerServer().getScheduler();
			// the jobName 
			String _jobName = processCondition.returnValue("@key=JobName;value", "InitializationJob"); 
			// The job name is the invoker name followed by the configured JobName, which defaults
			// to "InitializationJob".
			_scheduler.removeJob(_processInvokerName + _jobName);
		} catch (Exception _exception) {
			// Any other failure is logged as FATAL and the job stays scheduled.
			logger.log(Priority.FATAL,_exception);
		}
		
	}
	
	public void initialize(){
		super.initialize();
		queueManager = resourceServer.getContainerServer().getQueueManager();
	}


}
