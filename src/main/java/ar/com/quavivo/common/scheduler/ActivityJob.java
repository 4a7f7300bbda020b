package ar.com.quavivo.common.scheduler;

import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.util.CoreUtilities;

import java.util.Map;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * This class executes the activity from an quartz job
 */
public class ActivityJob implements org.quartz.Job
{

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.quartz.Job#execute(org.quartz.JobExecutionContext)
	 */
	public void execute(JobExecutionContext _jobExecutionContext) throws JobExecutionException
	{
		// get the data and create the process request
		JobDataMap _jobDataMap = _jobExecutionContext.getJobDetail().getJobDataMap();
		// Every job data entry is copied into the request, including the ActivityName key itself.
		Map _map = _jobDataMap.getWrappedMap();
		ProcessRequest _processRequest = new ProcessRequest();
		_processRequest.add(_map);

		// Yields null when the key is absent; that null is then passed on to executeActivity.
		String _activityName = _jobDataMap.getString("ActivityName");

		// create the activity and execute it
		try
		{
			CoreUtilities.executeActivity(_activityName, _processRequest);
		} catch (Exception _exception)
		{
			// Any failure is wrapped so the scheduler records the run as failed.
			throw new JobExecutionException(_exception);
		}
	}
}
