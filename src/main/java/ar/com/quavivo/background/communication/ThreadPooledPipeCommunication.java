/*
 * Listens on a POS input pipe like its parent but hands each message to a thread pool instead of a
 * new thread. initialize builds and activates the pool from the ThreadPool sub-condition.
 * sendMessage wraps each message in a worker content object whose class is named in configuration.
 * Both methods reach the pool field under this object's lock.
 */
package ar.com.quavivo.background.communication;

import ar.com.quavivo.common.communication.CommunicationException;
import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.threading.BaseThreadPool;

import java.lang.reflect.Constructor;

public class ThreadPooledPipeCommunication extends PipeCommunication {

	BaseThreadPool baseThreadPool = null;
	
	/* (non-Javadoc)
	 * @see ar.com.quavivo.background.communication.PipeCommunication#initialize()
	 */
	public synchronized void initialize() throws CommunicationException {

		// The listener thread starts in super.initialize, before the pool exists, so a message
		// read early waits in sendMessage on this object's lock until initialize has finished.
		super.initialize();

		baseThreadPool = new BaseThreadPool();

		// Pool settings come from a child condition named ThreadPool; defaults are 5 initial, 5
		// min, 8 max, a limit of 10 created threads, 60000 idle timeout, 300 limit-exceeded sleep
		// and 5000 reap time.
		Condition _condition = configuration.createCondition(condition, "ThreadPool");

		try {
			baseThreadPool.setInitPoolSize(_condition.returnInt("@key=InitPoolSize;value", 5));
			baseThreadPool.setMinPoolSize(_condition.returnInt("@key=MinPoolSize;value", 5));
			baseThreadPool.setMaxPoolSize(_condition.returnInt("@key=MaxPoolSize;value", 8));
			baseThreadPool.setThreadsCreatedLimit(_condition.returnInt("@key=ThreadsCreatedLimit;value", 10));
			baseThreadPool.setThreadIdleTimeout(_condition.returnInt("@key=ThreadIdleTimeOut;value", 60000));
			baseThreadPool.setLimitExceededSleep(_condition.returnInt("@key=LimitExceededSleep;value", 300));
			baseThreadPool.setReapTime(_condition.returnInt("@key=ReapTime;value", 5000));

			baseThreadPool.initializeAndActivate();

			logger.log(Priority.INFO, 
					"Thread pool configured: [initial pool size=" 
					+ baseThreadPool.getInitPoolSize() 
					+ ", min pool size=" 
					+ baseThreadPool.getMinPoolSize() 
					+ ", max pool size=" 
					+ baseThreadPool.getMaxPoolSize()       
					+ ", worker threads limit=" 
					+ baseThreadPool.getThreadsCreatedLimit()
					+ ", thread idle timeout=" 
					+ baseThreadPool.getThreadIdleTimeout()
			);


		} catch (Exception _exception) {
			// A configuration error leaves the pool not activated, so initialize fails.
			logger.log(Priority.FATAL, _exception);
			throw new CommunicationException(_exception);
		}
	}

	/* (non-Javadoc)
	 * @see ar.com.quavivo.background.communication.PipeCommunication#sendMessage(byte[])
	 */
	protected void sendMessage(byte[] _aiByte) {


		try {

			BaseThreadPool _baseThreadPool;
			// Reading the field under the lock makes this wait for a running initialize and then
			// see the pool it set.
			synchronized (this) {
				_baseThreadPool = baseThreadPool;
			}
			PipeWorkerContent _pipeWorkerContent = createWorkerContent(_aiByte);
			_pipeWorkerContent.setCommunication(this);		
			_pipeWorkerContent.setCondition(condition);
			_baseThreadPool.run(_pipeWorkerContent);


		} catch (Exception _exception) {
			// Any failure, such as a bad worker class name, is logged at ERROR and the message is
			// dropped; the listener loop goes on.
			logger.log(Priority.ERROR, _exception);
		}		
	}

	// the worker content class is configurable and must have a byte[] constructor
	protected PipeWorkerContent createWorkerContent( byte[] _aiByte) throws Exception {

		Class[] params = new Class[1];
		params[0]     =  byte[].class;
		Object[] initArgs = new Object[1];
		initArgs[0] = _aiByte;

		// A new instance is built for each message; the named class must be PipeWorkerContent or a
		// subclass, and its byte[] constructor must be public, since getConstructor finds only
		// public ones.
		String _pipeWorkerContentClassName = condition.returnValue("@key=WorkerContent;value","ar.com.quavivo.background.communication.PipeWorkerContent");

		Constructor _constructor = Class.forName(_pipeWorkerContentClassName).getConstructor(params);
		PipeWorkerContent _pipeWorkerContent = (PipeWorkerContent)_constructor.newInstance(initArgs);
		return _pipeWorkerContent;
	}
	

}
