/*
 * Periodically checks how long it has been since the last echo was recorded on the echo topic, and
 * triggers a reconnect when that gap exceeds the limit. initialize sets the limit and schedules
 * this process as a repeating job with a configured name and period. A reconnect invalidates all
 * Lookup entries and re-initializes only the invokers that listen on topics. TopicEchoTimes is the
 * shared singleton holding the last echo time and the limit.
 */
package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.core.BaseProcess;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.naming.Lookup;
import ar.com.quavivo.common.util.CoreUtilities;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Calculates the interval since the last JMS Message received from a Topic
 * that holds the EchoMessages for the topics that are being listened by this server.
 * Sample configuration:
 * <MaxInterval key="MaxInterval" value="10000"/>
 * 
 */
public class CheckTopicEchoIntervalProcess extends BaseProcess {

	protected QueueManager queueManager = null;
	
	public void startProcess(ProcessRequest _processRequest) throws ProcessException {
		try{
			TopicEchoTimes _topicEchoTimes = TopicEchoTimes.getInstance();
			Date _currentDate = new Date();
			long _currentTime = _currentDate.getTime();
			// Example: last echo at 100000 ms and current time 135000 ms give a gap of 35000,
			// which is above the default limit of 30000, so a reconnect is attempted.
			long _echoInterval = _currentTime - _topicEchoTimes.getLastTime();
			if(_echoInterval > _topicEchoTimes.getMaxInterval()){
				if(logger.isLogging(Priority.WARNING)){
					logger.log(Priority.WARNING, "The topic seems to be disconnected from the JMS Server because the topicEcho has a timeout. It will try to reconnect");
				}	
				reconnect();
			}else{
				if(logger.isLogging(Priority.DEBUG)){
					logger.log(Priority.DEBUG, "The topic echo is working properly");
				}	
			}
		}catch(Exception e){
			if(logger.isLogging(Priority.FATAL)){
				logger.log(Priority.FATAL,e);
			}
		}
	}

	protected void reconnect(){
		try{
			Map _processInvokersMap = queueManager.getProcessInvokerMap();
			Set _processInvokersKeySet = _processInvokersMap.keySet();
			// All lookups are invalidated before any invoker is re-initialized.
			Lookup.getInstance().invalidateAll();
			Iterator _processInvokersIterator = _processInvokersKeySet.iterator();
			while(_processInvokersIterator.hasNext()){
				String _processInvokerName = (String)_processInvokersIterator.next();
				ProcessInvoker _processInvoker = (ProcessInvoker)_processInvokersMap.get(_processInvokerName);
				// Only topic listener invokers are re-initialized. A failure in one of them ends
				// the loop for the rest and is logged below.
				if(_processInvoker instanceof TopicListenerProcessInvoker)
					reconnect(_processInvokerName);
			}
		}catch(Exception _exception){
			if(logger.isLogging(Priority.FATAL))
				logger.log(Priority.FATAL, this.getClass().getName() + ": There has been an exception while trying to reconnect to the processInvokers");
			if(logger.isLogging(Priority.DEBUG))
				logger.log(Priority.DEBUG ,_exception);
		}
	}

	protected void reconnect(String _processInvokerName) throws QueueException, ConfigurationException, ProcessException{
		ProcessInvoker _processInvoker = queueManager.getProcessInvoker(_processInvokerName);
		try{
			// A missing connection factory is ignored for this invoker. Other exceptions propagate
			// to the loop in reconnect().
			_processInvoker.initialize();
		}catch(ConnectionFactoryNotFoundException _connectionFactoryNotFoundException){
		}
	}
	
	public void initialize() {
		super.initialize();
		queueManager = resourceServer.getContainerServer().getQueueManager();
		try{
			// Without a MaxInterval entry the limit defaults to 30000 ms.
			TopicEchoTimes.getInstance().setMaxInterval(processCondition.returnInt("@key=MaxInterval;value",30000));
			
			String _processName = "/CoreServer/CheckTopicEchoIntervalProcess";
			String _jobName = "CheckTopicEchoIntervalJob";			
			// These defaults stay in effect only until a read below succeeds. If a later read
			// throws, the values read before it are still kept. For example, when Period is
			// missing, the configured name and job are used with a period of 40000.
			int _period = 40000;
			try{
				_processName = processCondition.returnValue("CheckTopicEchoIntervalProcessConfiguration@key=ProcessName;value");
				_jobName = processCondition.returnValue("CheckTopicEchoIntervalProcessConfiguration@key=JobName;value");
				_period = processCondition.returnInt("CheckTopicEchoIntervalProcessConfiguration@key=Period;value");
			}catch(Exception e){
				if(logger.isLogging(Priority.FATAL))
					logger.log(Priority.FATAL, this.getClass().getName() + ": There has been an exception while getting the configuration for CheckTopicEchoIntervalProcessConfiguration ");
				if(logger.isLogging(Priority.DEBUG))
					logger.log(Priority.DEBUG ,e);
			}
			// The job is scheduled even when the configuration reads failed, using whatever values
			// were set.
			CoreUtilities.scheduleProcess(_processName, _jobName,_period,resourceServer.getContainerServer());
		}catch(Exception e){
			if(logger.isLogging(Priority.FATAL)){
				logger.log(Priority.FATAL, "An exception ocurred while initializing CheckTopicEchoIntervalProcess. Inner exception: " + e);
			}
			if(logger.isLogging(Priority.DEBUG)){
				logger.log(Priority.DEBUG, e);
			}
		}
	}
	
}
