/*
 * Scheduled job that initializes and opens the queue named in the request's QueueName entry, then
 * removes its own job once the open succeeds. If open throws QueueException the job is left in
 * place, so the scheduler runs it again later.
 */
package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.core.BaseProcess;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.scheduler.Scheduler;

public class InitializeAndOpenQueueProcess extends BaseProcess {

	QueueManager queueManager = null;

	public void startProcess(ProcessRequest _processRequest) throws ProcessException {
		try {
			String _queueName = (String)_processRequest.get("QueueName");
			if (_queueName == null)
				return;
			Queue _queue = queueManager.getQueue(_queueName);
			_queue.initialize();
			try{
				_queue.open();
			}catch(QueueException _queueException){
				return;
			}
			Scheduler _scheduler = resourceServer.getContainerServer().getScheduler();
			// the jobName 
			String _jobName = processCondition.returnValue("@key=JobName;value", "InitializationJob"); 
			// The job name is the queue name followed by the configured JobName, for example
			// "Orders" plus the default "InitializationJob" gives "OrdersInitializationJob".
			_scheduler.removeJob(_queueName + _jobName);
		} catch (Exception _exception) {
			logger.log(Priority.FATAL,_exception);
		}
		
	}
	
	public void initialize(){
		super.initialize();
		queueManager = resourceServer.getContainerServer().getQueueManager();
	}


}
