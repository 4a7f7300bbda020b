/*
 * Static entry points that route work through the framework's container server: resolving objects
 * by a two-part path, running named processes or workflow activities on the calling thread,
 * registering scheduled jobs, and building thread pools from configuration. A process run borrows
 * an instance from the container and hands it back afterwards, while an activity run goes through
 * the container's workflow. The many scheduling overloads narrow down to a few methods that take a
 * concrete Scheduler. On the way they pick the container's default or RAM scheduler, set the first
 * run to sixty seconds from now, and supply an empty parameter map when the caller gives no date
 * or map. Registration is skipped when a job with the same name already exists.
 */
package ar.com.quavivo.common.util;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.core.ResourceServer;
import ar.com.quavivo.common.scheduler.Job;
import ar.com.quavivo.common.scheduler.Scheduler;
import ar.com.quavivo.common.scheduler.SchedulerException;
import ar.com.quavivo.common.threading.BaseThreadPool;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public final class CoreUtilities
{
	/**
	 * Splits the path on '/' and requires exactly two tokens, the resource server name and the
	 * object name. Any other count raises ProcessException before the container is touched. The
	 * first token selects the resource server, which then looks up the object by the second.
	 */
	public static Object getObject(ContainerServer _containerServer, String _fullObjectPath) throws ProcessException
	{
		String[] _tokenizedString = StringUtilities.tokenize(_fullObjectPath, "/");

		if (_tokenizedString.length != 2)
		{
			throw new ProcessException("Illegal path. Full object path must be '\\ResourceServerName\\ObjectName'");
		}

		ResourceServer _resourceServer = _containerServer.getResourceServer(_tokenizedString[0], null);

		return _resourceServer.getObject(_tokenizedString[1]);
	}

	/**
	 * Resolves locally when the first path token equals this resource server's name, so a path
	 * naming the caller's own server never reaches the container. Any other server name is
	 * resolved through the container that owns this server, passing the full path on unchanged.
	 */
	public static Object getObject(ResourceServer _resourceServer, String _fullObjectPath) throws ProcessException
	{
		String[] _tokenizedString = StringUtilities.tokenize(_fullObjectPath, "/");

		if (_tokenizedString.length != 2)
		{
			throw new ProcessException("Illegal path. Full object path must be '/ResourceServerName/ObjectName'");
		}

		if (_resourceServer.getName().equals(_tokenizedString[0]))
		{
			return _resourceServer.getObject(_tokenizedString[1]);
		}
		else
		{
			return getObject(_resourceServer.getContainerServer(), _fullObjectPath);
		}
	}

	/**
	 * Wraps the object as the request DTO, runs the process, and returns whatever DTO the request
	 * holds afterwards, which is a different object if the process replaced it.
	 */
	public static Object executeProcess(String _processName, Object _object) throws ProcessException
	{
		ProcessRequest _processRequest = new ProcessRequest();
		_processRequest.setDto(_object);

		executeProcess(_processName, _processRequest);

		return _processRequest.getDto();
	}

	/**
	 * The container comes from the framework singleton, and the process is looked up by name and
	 * run synchronously on the caller's thread.
	 */
	public static void executeProcess(String _processName, ProcessRequest _processRequest) throws ProcessException
	{
		ContainerServer _containerServer = FrameworkBuilder.getInstance().getContainerServer();

		ar.com.quavivo.common.core.Process _process = null;

		_process = _containerServer.findProcess(_processName);

		try
		{
			_process.startProcess(_processRequest);
		}
		catch (ProcessException _exception)
		{
			throw _exception;
		}
		finally
		{
			// Runs in finally so the process instance is handed back to the container whether
			// startProcess completes or throws.
			_containerServer.returnProcess(_processName, _process);
		}
	}

	/**
	 * Same DTO round trip as executeProcess, but dispatched to a workflow activity instead of a
	 * borrowed process, so nothing has to be returned to the container afterwards.
	 */
	public static Object executeActivity(String _activityName, Object _object) throws ProcessException
	{
		ProcessRequest _processRequest = new ProcessRequest();
		_processRequest.setDto(_object);

		executeActivity(_activityName, _processRequest);

		return _processRequest.getDto();
	}

	public static void executeActivity(String _activityName, ProcessRequest _processRequest) throws ProcessException
	{
		ContainerServer _containerServer = FrameworkBuilder.getInstance().getContainerServer();

		_containerServer.getWorkflow().execute(_activityName, _processRequest);
	}

	//
	//	SCHEDULER METHODS
	//

	public static void scheduleProcess(String _processName, String _jobName, String _cronExpresion, ContainerServer _containerServer) throws ProcessException
	{
		// The first run is set sixty seconds after the call; a call at 10:00:00 schedules it for
		// 10:01:00. Every overload here that takes no date uses this same delay.
		GregorianCalendar _gregCalendar = new GregorianCalendar();
		_gregCalendar.setTime(new Date());
		_gregCalendar.add(Calendar.SECOND, 60);

		scheduleProcess(_processName, _jobName, _gregCalendar.getTime(), _cronExpresion, _containerServer);
	}

	/**
	 * Period-based counterpart of the overload above. It shares the sixty-second first-run delay
	 * and ends in the overload that marks the job to repeat indefinitely.
	 */
	public static void scheduleProcess(String _processName, String _jobName, int _period, ContainerServer _containerServer) throws ProcessException
	{
		GregorianCalendar _gregCalendar = new GregorianCalendar();
		_gregCalendar.setTime(new Date());
		_gregCalendar.add(Calendar.SECOND, 60);

		scheduleProcess(_processName, _jobName, _gregCalendar.getTime(), _period, _containerServer);

	}

	/**
	 * Same as the period overload above, but the job ends up on the container's RAM scheduler
	 * instead of the default one.
	 */
	public static void scheduleProcessOnRam(String _processName, String _jobName, int _period, ContainerServer _containerServer) throws ProcessException
	{
		GregorianCalendar _gregCalendar = new GregorianCalendar();
		_gregCalendar.setTime(new Date());
		_gregCalendar.add(Calendar.SECOND, 60);

		scheduleProcessOnRam(_processName, _jobName, _gregCalendar.getTime(), _period, _containerServer);

	}

	public static void scheduleProcess(String _processName, String _jobName, Date _nextRunDate, String _cronExpresion, ContainerServer _containerServer) throws ProcessException
	{
		// Each call passes a fresh empty map, so jobs scheduled through these overloads never
		// share one parameter map instance.
		scheduleProcess(_processName, _jobName, _nextRunDate, _cronExpresion, new HashMap(), _containerServer);
	}

	public static void scheduleProcess(String _processName, String _jobName, Date _nextRunDate, int _period, ContainerServer _containerServer) throws ProcessException
	{
		scheduleProcess(_processName, _jobName, _nextRunDate, _period, new HashMap(), _containerServer);
	}

	public static void scheduleProcessOnRam(String _processName, String _jobName, Date _nextRunDate, int _period, ContainerServer _containerServer) throws ProcessException
	{
		scheduleProcessOnRam(_processName, _jobName, _nextRunDate, _period, new HashMap(), _containerServer);
	}

	public static void scheduleProcess(String _processName, String _jobName, String _cronExpresion, Map _parameters, ContainerServer _containerServer) throws ProcessException
	{
		GregorianCalendar _gregCalendar = new GregorianCalendar();
		_gregCalendar.setTime(new Date());
		_gregCalendar.add(Calendar.SECOND, 60);

		scheduleProcess(_processName, _jobName, _gregCalendar.getTime(), _cronExpresion, _parameters, _containerServer);
	}

	public static void scheduleProcess(String _processName, String _jobName, int _period, Map _parameters, ContainerServer _containerServer) throws ProcessException
	{
		GregorianCalendar _gregCalendar = new GregorianCalendar();
		_gregCalendar.setTime(new Date());
		_gregCalendar.add(Calendar.SECOND, 60);

		scheduleProcess(_processName, _jobName, _gregCalendar.getTime(), _period, _parameters, _containerServer);
	}

	public static void scheduleProcess(String _processName, String _jobName, Date _nextRunDate, String _cronExpresion, Map _parameters, ContainerServer _containerServer)
			throws ProcessException
	{
		// Uses the container's default scheduler. The OnRam variants differ only in taking
		// getRamScheduler instead, and both hand off to the Scheduler-based overload.
		Scheduler _scheduler = _containerServer.getScheduler();

		scheduleProcess(_processName, _jobName, _nextRunDate, _cronExpresion, _parameters, _scheduler);
	}

	public static void scheduleProcessOnRam(String _processName, String _jobName, Date _nextRunDate, String _cronExpresion, Map _parameters, ContainerServer _containerServer)
			throws ProcessException
	{
		Scheduler _scheduler = _containerServer.getRamScheduler();

		scheduleProcess(_processName, _jobName, _nextRunDate, _cronExpresion, _parameters, _scheduler);
	}

	/**
	 * Registers a job only when getJob throws SchedulerException, which this code treats as
	 * meaning that no job has that name. If a job with the name already exists, the call returns
	 * without error and the new process name, date, cron expression and parameters are all
	 * ignored.
	 */
	public static void scheduleProcess(String _processName, String _jobName, Date _nextRunDate, String _cronExpresion, Map _parameters, Scheduler _scheduler) throws ProcessException
	{
		try
		{
			_scheduler.getJob(_jobName);
		}
		catch (SchedulerException _schedulerException)
		{
			Job _job = new Job();
			_job.setName(_jobName);
			_job.setProcessName(_processName);
			_job.setNextRunDate(_nextRunDate);
			_job.setCronPeriod(_cronExpresion);
			_job.setParameters(_parameters);

			try
			{
				// A ProcessException from addProcess is rethrown as is, and any other exception is
				// wrapped in ProcessException, so callers deal with a single checked type.
				_scheduler.addProcess(_job);
			}
			catch (ProcessException _processException)
			{
				throw _processException;
			}
			catch (Exception _exception)
			{
				throw new ProcessException(_exception);
			}
		}
	}

	public static void scheduleProcess(String _processName, String _jobName, Date _nextRunDate, int _period, Map _parameters, ContainerServer _containerServer) throws ProcessException
	{
		Scheduler _scheduler = _containerServer.getScheduler();

		scheduleProcess(_processName, _jobName, _nextRunDate, _period, _parameters, _scheduler);
	}

	public static void scheduleProcessOnRam(String _processName, String _jobName, Date _nextRunDate, int _period, Map _parameters, ContainerServer _containerServer)
			throws ProcessException
	{
		Scheduler _scheduler = _containerServer.getRamScheduler();

		scheduleProcess(_processName, _jobName, _nextRunDate, _period, _parameters, _scheduler);
	}

	/**
	 * Same existence check as the cron variant, but the job carries a fixed period instead of a
	 * cron expression and is marked to repeat indefinitely.
	 */
	public static void scheduleProcess(String _processName, String _jobName, Date _nextRunDate, int _period, Map _parameters, Scheduler _scheduler) throws ProcessException
	{
		try
		{
			_scheduler.getJob(_jobName);
		}
		catch (SchedulerException _schedulerException)
		{
			Job _job = new Job();
			_job.setName(_jobName);
			_job.setProcessName(_processName);
			_job.setNextRunDate(_nextRunDate);
			_job.setPeriod(_period);
			_job.setParameters(_parameters);
			_job.setRepeat(Job.REPEAT_INDEFINITELY);

			try
			{
				_scheduler.addProcess(_job);
			}
			catch (ProcessException _processException)
			{
				throw _processException;
			}
			catch (Exception _exception)
			{
				throw new ProcessException(_exception);
			}
		}
	}

	/**
	 * Registers a Job the caller has already built, using the job's own name for the existence
	 * check. It always goes to the container's default scheduler, never the RAM one, and the Job
	 * reaches addProcess unmodified.
	 */
	public static void scheduleProcess(Job _job, ContainerServer _containerServer) throws ProcessException
	{
		Scheduler _scheduler = _containerServer.getScheduler();

		try
		{
			_scheduler.getJob(_job.getName());
		}
		catch (SchedulerException _schedulerException)
		{
			try
			{
				_scheduler.addProcess(_job);
			}
			catch (ProcessException _processException)
			{
				throw _processException;
			}
			catch (Exception _exception)
			{
				throw new ProcessException(_exception);
			}
		}
	}

	/**
	 * Same existence check and exception wrapping as scheduleProcess, but the job names an
	 * activity instead of a process and is registered through addActivity.
	 */
	public static void scheduleActivity(String _activityName, String _jobName, Date _nextRunDate, String _cronExpresion, Map _parameters, ContainerServer _containerServer)
			throws ProcessException
	{
		Scheduler _scheduler = _containerServer.getScheduler();

		try
		{
			_scheduler.getJob(_jobName);
		}
		catch (SchedulerException _schedulerException)
		{
			Job _job = new Job();
			_job.setName(_jobName);
			_job.setActivityName(_activityName);
			_job.setNextRunDate(_nextRunDate);
			_job.setCronPeriod(_cronExpresion);
			_job.setParameters(_parameters);

			try
			{
				_scheduler.addActivity(_job);
			}
			catch (ProcessException _processException)
			{
				throw _processException;
			}
			catch (Exception _exception)
			{
				throw new ProcessException(_exception);
			}
		}
	}

	public static void scheduleActivity(String _activityName, String _jobName, Date _nextRunDate, int _period, Map _parameters, ContainerServer _containerServer) throws ProcessException
	{
		Scheduler _scheduler = _containerServer.getScheduler();

		try
		{
			_scheduler.getJob(_jobName);
		}
		catch (SchedulerException _schedulerException)
		{
			Job _job = new Job();
			_job.setName(_jobName);
			_job.setActivityName(_activityName);
			_job.setNextRunDate(_nextRunDate);
			// Unlike the period-based process variant, no repeat setting is applied to this job.
			_job.setPeriod(_period);
			_job.setParameters(_parameters);

			try
			{
				_scheduler.addActivity(_job);
			}
			catch (ProcessException _processException)
			{
				throw _processException;
			}
			catch (Exception _exception)
			{
				throw new ProcessException(_exception);
			}
		}
	}

	/**
	 * Convenience form that starts sixty seconds from now and passes a fresh empty parameter map,
	 * like the process overloads.
	 */
	public static void scheduleActivity(String _activityName, String _jobName, String _cronExpresion, ContainerServer _containerServer) throws ProcessException
	{
		GregorianCalendar _gregCalendar = new GregorianCalendar();
		_gregCalendar.setTime(new Date());
		_gregCalendar.add(Calendar.SECOND, 60);

		scheduleActivity(_activityName, _jobName, _gregCalendar.getTime(), _cronExpresion, new HashMap(), _containerServer);
	}

	public static void scheduleActivity(String _activityName, String _jobName, int _period, ContainerServer _containerServer) throws ProcessException
	{
		GregorianCalendar _gregCalendar = new GregorianCalendar();
		_gregCalendar.setTime(new Date());
		_gregCalendar.add(Calendar.SECOND, 60);

		scheduleActivity(_activityName, _jobName, _gregCalendar.getTime(), _period, new HashMap(), _containerServer);
	}
	
	/**
	 * Takes the pool name and every sizing and timing setting from the configuration entries
	 * below. A failure reading any entry propagates as NotFoundException or NotValidException
	 * before the pool is activated.
	 */
	public static BaseThreadPool createThreadPool(Condition _condition) throws NotFoundException, NotValidException
	{
		BaseThreadPool baseThreadPool = new BaseThreadPool();
		baseThreadPool.setPooledThreadName(_condition.returnValue("@key=PooledThreadName;value"));
		baseThreadPool.setInitPoolSize(_condition.returnInt("@key=InitPoolSize;value"));
		baseThreadPool.setMinPoolSize(_condition.returnInt("@key=MinPoolSize;value"));
		baseThreadPool.setMaxPoolSize(_condition.returnInt("@key=MaxPoolSize;value"));
		baseThreadPool.setThreadsCreatedLimit(_condition.returnInt("@key=ThreadsCreatedLimit;value"));
		baseThreadPool.setThreadIdleTimeout(_condition.returnInt("@key=ThreadIdleTimeOut;value"));
		baseThreadPool.setLimitExceededSleep(_condition.returnInt("@key=LimitExceededSleep;value"));
		baseThreadPool.setReapTime(_condition.returnInt("@key=ReapTime;value"));
		
		// Activation runs only after every setter above, and the pool is returned already active.
		baseThreadPool.initializeAndActivate();
		
		return baseThreadPool;
	}
	
	/**
	 * Same as the single-argument version, except that the pooled thread name comes from the
	 * argument, so the configuration does not need a PooledThreadName entry.
	 */
	public static BaseThreadPool createThreadPool(String _pooledThreadName, Condition _condition) throws NotFoundException, NotValidException
	{
		BaseThreadPool baseThreadPool = new BaseThreadPool();
		baseThreadPool.setPooledThreadName(_pooledThreadName);
		baseThreadPool.setInitPoolSize(_condition.returnInt("@key=InitPoolSize;value"));
		baseThreadPool.setMinPoolSize(_condition.returnInt("@key=MinPoolSize;value"));
		baseThreadPool.setMaxPoolSize(_condition.returnInt("@key=MaxPoolSize;value"));
		baseThreadPool.setThreadsCreatedLimit(_condition.returnInt("@key=ThreadsCreatedLimit;value"));
		baseThreadPool.setThreadIdleTimeout(_condition.returnInt("@key=ThreadIdleTimeOut;value"));
		baseThreadPool.setLimitExceededSleep(_condition.returnInt("@key=LimitExceededSleep;value"));
		baseThreadPool.setReapTime(_condition.returnInt("@key=ReapTime;value"));
		
		baseThreadPool.initializeAndActivate();
		
		return baseThreadPool;
	}

}
