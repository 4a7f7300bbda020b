/*
 * A Quartz job that copies its job data map into a ProcessRequest and runs the process named by
 * the "ProcessName" entry through CoreUtilities.executeProcess.
 */
package ar.com.quavivo.common.scheduler;

import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.util.CoreUtilities;

import java.util.Map;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class ProcessJob implements org.quartz.Job
{

	/**
	 *  (non-Javadoc)
	 * @see org.quartz.Job#execute(org.quartz.JobExecutionContext)
	 */
	public void execute(JobExecutionContext _jobExecutionContext) throws JobExecutionException
	{
		JobDataMap _jobDataMap = _jobExecutionContext.getJobDetail().getJobDataMap();
		Map _map = _jobDataMap.getWrappedMap();
		ProcessRequest _processRequest = new ProcessRequest();
		// The whole map is passed to add, including the ProcessName entry itself.
		_processRequest.add(_map);
		String _processName = _jobDataMap.getString("ProcessName");
		try
		{
			CoreUtilities.executeProcess(_processName, _processRequest);
		} catch (Exception _exception)
		{
			_exception.printStackTrace();
			// Any failure is printed, then rethrown wrapped in JobExecutionException, so Quartz
			// records the run as failed.
			throw new JobExecutionException(_exception);
		}
	}

}
