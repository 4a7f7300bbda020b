/*
 * Adapts a Quartz scheduler to the package's Job objects. A constructor builds and starts the
 * Quartz scheduler, either from a properties file or from fixed in-memory settings, and the owner
 * then assigns timeZone. The add methods turn a Job into a JobDetail in group DEFAULT plus a
 * simple or cron trigger named after the job, so later lookups, pauses and removals can use the
 * job name for both. getJob reads the detail and trigger back into a new Job, and the list methods
 * sort jobs by whether their data map holds a process or an activity name.
 */
package ar.com.quavivo.common.scheduler;

import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

public class QuartzSchedulerWrapper {

    /**
     * Both Quartz fields are set only by the constructors, and every other method goes through
     * scheduler.
     */
    StdSchedulerFactory schedulerFactory = null;
    org.quartz.Scheduler scheduler = null;
    // the zone of the Scheduler or RamScheduler that owns this wrapper
    TimeZone timeZone = null;
    
    /**
     * Returns Quartz's list of JobExecutionContext objects for jobs running at this moment; the
     * monitor thread in Scheduler logs its toString every minute.
     */
    public List getCurrentlyExecutingJobs() throws SchedulerException {
		try {
			return scheduler.getCurrentlyExecutingJobs();
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e);
		}
	}

	/**
	 * Loads Quartz settings from the given file path and starts the scheduler at once, so jobs
	 * added afterwards can fire immediately. Any failure is logged at ERROR and rethrown carrying
	 * only its message; if the logger cannot be configured, that error is printed to standard
	 * error and the original failure is still rethrown.
	 */
	public QuartzSchedulerWrapper(String propertiesFile) throws SchedulerException {
        schedulerFactory = new StdSchedulerFactory();
        try {
            schedulerFactory.initialize(propertiesFile);
            scheduler = schedulerFactory.getScheduler();
            //START QUARTZ
            scheduler.start();
        } catch (Exception e) {
            try {
                Logger.getLogger(this.getClass()).log(Priority.ERROR, e);
            } catch (ConfigurationException configurationException) {
                configurationException.printStackTrace();
            }
            throw new SchedulerException(e.getMessage());
        }
    }

    /**
     * Builds an in-memory scheduler from fixed settings: five worker threads at priority 4 and a
     * RAMJobStore, so scheduled jobs live only as long as the process. A trigger more than 5000 ms
     * late counts as misfired. Failures are handled as in the file-based constructor.
     */
    public QuartzSchedulerWrapper() throws SchedulerException {
        schedulerFactory = new StdSchedulerFactory();
        try {
            // In-memory scheduler configuration
            Properties _properties = new Properties();

            _properties.setProperty("org.quartz.scheduler.instanceName",
                    "RamScheduler");
            _properties.setProperty("org.quartz.scheduler.instanceId", "two");
            _properties.setProperty("org.quartz.threadPool.class",
                    "org.quartz.simpl.SimpleThreadPool");
            _properties
                    .setProperty("org.quartz.threadPool.threadCount", "5");
            _properties.setProperty(
                    "org.quartz.threadPool.threadPriority", "4");
            _properties.setProperty("org.quartz.jobStore.misfireThreshold",
                    "5000");
            _properties.setProperty("org.quartz.jobStore.class","org.quartz.simpl.RAMJobStore");
            schedulerFactory.initialize(_properties);
            scheduler = schedulerFactory.getScheduler();
            //START QUARTZ
            scheduler.start();
        } catch (Exception e) {
            try {
                Logger.getLogger(this.getClass()).log(Priority.ERROR, e);
            } catch (ConfigurationException configurationException) {
                configurationException.printStackTrace();
            }
            throw new SchedulerException(e.getMessage());
        }
    }

    /**
     * Schedules a job whose Quartz class comes from the Job itself. Its parameters are copied into
     * the JobDataMap, which is how the running job receives them; an empty map is skipped. Because
     * the trigger is named after the job in group DEFAULT, scheduling a second job with the same
     * name fails in Quartz and surfaces as SchedulerException.
     */
    public void addJob(Job _job) throws SchedulerException {
        //CHECKING
        if (_job == null) {
            throw new SchedulerException("Job is null");
        }
        JobDetail _jobDetail = new JobDetail(_job.getName(), "DEFAULT", _job
                .getJobClass());
        if (_job.getParameters().size() > 0) {
            _jobDetail.getJobDataMap().putAll(_job.getParameters());
        }

        Trigger _trigger = createTrigger(_job);
        addJob(_jobDetail, _trigger);
    }

    /**
     * Start time comes from getNextRunDate and there is no end time; getRepeat and getPeriod
     * become the Quartz repeat count and repeat interval. The trigger names no job; it is paired
     * with a JobDetail only when passed to scheduleJob together with it.
     */
    protected SimpleTrigger createSimpleTrigger(Job _job) {
        return new SimpleTrigger(_job.getName(), "DEFAULT", _job
                .getNextRunDate(), null, _job.getRepeat(), _job.getPeriod());
    }

    /**
     * Same schedule as createSimpleTrigger, but the trigger also names its job (same name, group
     * DEFAULT), so it can be handed to rescheduleJob without a JobDetail.
     */
    protected SimpleTrigger createSimpleTriggerWithJob(Job _job) {
        return new SimpleTrigger(_job.getName(), "DEFAULT", _job.getName(),
                "DEFAULT", _job.getNextRunDate(), null, _job.getRepeat(), _job
                        .getPeriod());
    }

    /**
     * A cron trigger with no time zone of its own falls back to the default zone of the scheduler
     * that owns this wrapper.
     */
    protected CronTrigger createCronTrigger(Job _job) throws ParseException {
        // The wrapper's timeZone is only present once the owning scheduler has assigned it after
        // construction.
        TimeZone _timeZone = _job.getTimeZone();
        if (_timeZone == null) {
            _timeZone = timeZone;
        }

        // The trigger names its job, so this one builder serves both createTrigger and
        // createTriggerWithJob. An invalid cron expression throws ParseException, which both
        // callers rewrap.
        return new CronTrigger(_job.getName(), "DEFAULT", _job.getName(),
                "DEFAULT", _job.getNextRunDate(), null, _job.getCronPeriod(),
                _timeZone);
    }

    /**
     * All schedule calls funnel here; any Quartz or runtime failure, such as a name already in
     * use, is wrapped with its cause.
     */
    protected void addJob(JobDetail _jobDetail, Trigger _simpleTrigger)
            throws SchedulerException {
        try {
            scheduler.scheduleJob(_jobDetail, _simpleTrigger);
        } catch (Exception e) {
            throw new SchedulerException(e);
        }
    }

    /**
     * Schedules a named process: the JobDetail runs ProcessJob rather than a class from the Job,
     * and the process name travels in the data map so listProcesses and getJob can recognise it
     * later.
     */
    public void addProcess(Job _job) throws SchedulerException {
        //CHECKING
        if (_job == null) {
            throw new SchedulerException("Job is null");
        }
        JobDetail _jobDetail = createProcessJob(_job.getName(), _job);
        Trigger _trigger = createTrigger(_job);
        addJob(_jobDetail, _trigger);
    }

    /**
     * A null cron period selects a simple trigger; any other value is parsed as a cron expression.
     * For example a Job with cronPeriod "0 0 0 * * ?" gets a CronTrigger, while one with a null
     * cronPeriod and period 60000 gets a SimpleTrigger repeating every 60000 ms. Cron parse
     * failures are rethrown with their message only.
     */
    protected Trigger createTrigger(Job _job) throws SchedulerException {
        Trigger _trigger = null;

        //CHECKING
        if (_job == null) {
            throw new SchedulerException("job is null");
        }

        if (_job.getCronPeriod() == null) {
            _trigger = createSimpleTrigger(_job);
        } else {
            try {
                _trigger = createCronTrigger(_job);
            } catch (Exception e) {
                throw new SchedulerException(e.getMessage());
            }
        }
        return _trigger;
    }

    /**
     * Variant used by rescheduleJob: the simple branch builds a trigger that already names its
     * job, and the cron branch matches createTrigger.
     */
    protected Trigger createTriggerWithJob(Job _job) throws SchedulerException {
        Trigger _trigger = null;

        //CHECKING
        if (_job == null) {
            throw new SchedulerException("job is null");
        }

        if (_job.getCronPeriod() == null) {
            _trigger = createSimpleTriggerWithJob(_job);
        } else {
            try {
                _trigger = createCronTrigger(_job);
            } catch (Exception e) {
                throw new SchedulerException(e.getMessage());
            }
        }
        return _trigger;
    }

    /**
     * ProcessName is written after the caller's parameters, so it overrides any parameter with
     * that key.
     */
    protected JobDetail createProcessJob(String _jobName, Job _job) {
        JobDetail _jobDetail = new JobDetail(_jobName, "DEFAULT", ProcessJob.class);
        if (_job.getParameters().size() > 0) {
            _jobDetail.getJobDataMap().putAll(_job.getParameters());
        }
        // Write process name as parameter
        _jobDetail.getJobDataMap().put("ProcessName", _job.getProcessName());
        return _jobDetail;
    }

    /**
     * Mirrors createProcessJob with ActivityJob and the ActivityName key, which likewise overrides
     * a same-named parameter.
     */
    protected JobDetail createActivityJob(String _jobName, Job _job) {
        JobDetail _jobDetail = new JobDetail(_jobName, "DEFAULT", ActivityJob.class);
        if (_job.getParameters().size() > 0) {
            _jobDetail.getJobDataMap().putAll(_job.getParameters());
        }
        // Write activity name as parameter
        _jobDetail.getJobDataMap().put("ActivityName", _job.getActivityName());
        return _jobDetail;
    }

    /**
     * Schedules an activity the same way addProcess schedules a process.
     */
    public void addActivity(Job _job) throws SchedulerException {
        //CHECKING
        if (_job == null) {
            throw new SchedulerException("Job is null");
        }
        JobDetail _jobDetail = createActivityJob(_job.getName(), _job);
        Trigger _trigger = createTrigger(_job);
        addJob(_jobDetail, _trigger);
    }

    /**
     * Removes the trigger named after the job from group DEFAULT; this works because every trigger
     * built here shares its job's name. The boolean Quartz returns is discarded, so an unknown
     * name is not reported.
     */
    public void removeJob(String _jobName) throws SchedulerException {
        try {
            scheduler.unscheduleJob(_jobName, "DEFAULT");
        } catch (Exception e) {
            throw new SchedulerException(e);
        }
    }

    /**
     * Rebuilds every job in group DEFAULT through getJob and keeps those with a process name. Jobs
     * for which getJob returns null, having no trigger under their own name, are skipped. A job
     * scheduled through addJob without a ProcessName parameter appears in neither this list nor
     * listActivities.
     */
    public Collection listProcesses() throws SchedulerException {
        // List all processes that are contained as jobs
        Collection _jobs = new ArrayList();
        try {
            // Get job names
            String[] _aJobNamesString = scheduler.getJobNames("DEFAULT");
            JobDetail _jobDetail = null;
            String _jobName = null;
            for (int i = 0; i < _aJobNamesString.length; i++) {
                _jobName = _aJobNamesString[i];
                Job _job = getJob(_jobName);
                if (_job != null) {
                    String _processNameString = _job.getProcessName();
                    if (_processNameString != null) {
                        //This is a process
                        _jobs.add(_job);
                    }
                }
            }
            return _jobs;
        } catch (Exception e) {
            throw new SchedulerException(e);
        }
    }

    /**
     * Same scan as listProcesses, keeping jobs with an activity name instead. Since
     * setJobDetailData reads ActivityName only when ProcessName is absent, a job carrying both
     * keys is listed only as a process.
     */
    public Collection listActivities() throws SchedulerException {
        // List all activities that are contained as jobs
        Collection _jobs = new ArrayList();
        try {
                String[] _aJobNamesString = scheduler.getJobNames("DEFAULT");

                JobDetail _jobDetail = null;
                String _jobName = null;

                for (int i = 0; i < _aJobNamesString.length; i++) {
                    _jobName = _aJobNamesString[i];
                    Job _job = getJob(_jobName);
                    if (_job != null) {
                        String _activityNameString = _job.getActivityName();
                        if (_activityNameString != null) {
                            //This is an activity
                            _jobs.add(_job);
                        }
                    }
                }
            return _jobs;
        } catch (Exception e) {
            throw new SchedulerException(e);
        }
    }

    /**
     * Builds a detached Job: name, parameters and process or activity name from the JobDetail,
     * then start time and schedule from the trigger of the same name. Returns null when no such
     * trigger exists; a missing JobDetail instead ends in an exception wrapped as
     * SchedulerException.
     */
    public Job getJob(String _jobNameString) throws SchedulerException {

        Job _job = new Job();
        //CHECKING
        try {
            _job.setName(_jobNameString);
            setJobDetailData(_jobNameString, _job);

            // We must treat the trigger in a different way because
            // it could be a simple trigger or a cron trigger object
            Trigger _trigger = scheduler.getTrigger(_jobNameString,"DEFAULT");
            if (_trigger == null) {
                Logger.getLogger(this.getClass()).log(Priority.INFO, "");
                return null;
            }
            // Set nextFire time
            Date _startTime = _trigger.getStartTime();
            // For triggers built here the start time is the Job's nextRunDate, so a value set when
            // adding comes back unchanged.
            _job.setNextRunDate(_startTime);
            // Check trigger type, and set corresponding data
            if (_trigger instanceof SimpleTrigger) {
                setSimpleTriggerData(_job, _trigger);
            }
            if (_trigger instanceof CronTrigger) {
                setCronTriggerData(_job, _trigger);
            }
            return _job;

        } catch (Exception e) {
            throw new SchedulerException(e);
        }
    }

    /**
     * Copies the data map into a separate HashMap for the returned Job. The kind is decided by
     * key: a ProcessName entry makes it a process, otherwise the ActivityName entry, possibly
     * null, becomes the activity name.
     */
    private void setJobDetailData(String _jobNameString, Job _job) throws SchedulerException {
        try{
                // Get JobDetail
                JobDetail _jobDetail = scheduler.getJobDetail(_jobNameString,"DEFAULT");
                // Get job parameters
                HashMap _parameters = new HashMap();
                _parameters.putAll(_jobDetail.getJobDataMap());
                _job.setParameters(_parameters);
                if (_parameters != null) {
                    _job.setParameters(_parameters);
                }
                // -- Job type: Process or Activity
                String _processNameString = (String) _parameters
                .get("ProcessName");
        if (_processNameString != null) {
            _job.setProcessName(_processNameString);
        } else {
            //This is an Activity and we have to obtain the Activity name
            //In this case we are using the ActivityJob   
            String _activityNameString = (String) _parameters.get("ActivityName");
            _job.setActivityName(_activityNameString);
        }
        }catch(Exception e){
            throw new SchedulerException(e);
        }
    }

    /**
     * Copies the cron expression and the trigger's zone, which is the zone createCronTrigger
     * chose, so a later reschedule from this Job keeps it.
     */
    private void setCronTriggerData(Job _job, Trigger _trigger) {
        // Get trigger, cast to CronTrigger
        CronTrigger _cronTrigger = (CronTrigger) _trigger;
        // Get cron expression
        String _cronExpression = _cronTrigger.getCronExpression();
        _job.setCronPeriod(_cronExpression);
         // Get TimeZone
        TimeZone _timeZone = _cronTrigger.getTimeZone();
        _job.setTimeZone(_timeZone);

    }

    /**
     * Period is an int, so the interval in milliseconds round-trips only up to Integer.MAX_VALUE,
     * about 24.8 days; intValue keeps the low 32 bits of anything larger.
     */
    private void setSimpleTriggerData(Job _job, Trigger _trigger) {
        // Get trigger, cast to SimpleTrigger
        SimpleTrigger _simpleTrigger = (SimpleTrigger) _trigger;
        // Repeat interval
        long _fRepeatInterval = _simpleTrigger.getRepeatInterval();
        _job.setPeriod(new Long(_fRepeatInterval).intValue());
        // Repeat count
        int _repeatCount = _simpleTrigger.getRepeatCount();
        _job.setCount(_repeatCount);
    }

    /**
     * Pauses the job's triggers in group DEFAULT until resumeJob. These act on the job by name,
     * while removeJob acts on the trigger by name.
     */
    public void pauseJob(String _jobName) throws SchedulerException {
        try {
            scheduler.pauseJob(_jobName,"DEFAULT");
        } catch (Exception e) {
            throw new SchedulerException(e);
        }
    }

    public void resumeJob(String _jobName) throws SchedulerException {
        try {
            scheduler.resumeJob(_jobName,"DEFAULT");
        } catch (Exception e) {
            throw new SchedulerException(e);
        }
    }

    /**
     * Replaces the job's current trigger with one built from the Job's new schedule, keeping the
     * JobDetail and its data. The old trigger is looked up under the job's name, and if none
     * exists the failure is wrapped as SchedulerException. The new trigger is built first, so an
     * invalid cron expression leaves the old schedule in place.
     */
    public void rescheduleJob(Job _job)
            throws SchedulerException {
        //CHECKING
        if (_job == null) {
            throw new SchedulerException("Job is null");
        }
        Trigger _newTrigger = createTriggerWithJob(_job);
        try {
            Trigger _trigger = scheduler.getTrigger(_job.getName(), "DEFAULT");
            String _triggerName = _trigger.getName();
            scheduler.rescheduleJob(_triggerName, "DEFAULT", _newTrigger);
        } catch (Exception e) {
            throw new SchedulerException(e);
        }
    }

}
