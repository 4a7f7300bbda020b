/*
 * A serializable holder of a job's scheduling settings: next run date, period, cron period, repeat
 * limit and time zone. It also records how many times the job has run and what to run: a job
 * class, a process or activity name, and a parameter map. Apart from addParameter, every method is
 * a plain getter or setter.
 */
package ar.com.quavivo.common.scheduler;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class Job implements Serializable
{

	/**
	 * The value -1 marks an unlimited number of runs. The field is not final, so reassigning it
	 * changes the default repeat of Jobs created afterwards.
	 */
	public static int REPEAT_INDEFINITELY = -1;

	protected Date nextRunDate = null;
	protected int period;
	protected int count = 0;
	/**
	 * This reads REPEAT_INDEFINITELY at construction, so a new Job has no run limit until
	 * setRepeat is called.
	 */
	protected int repeat = Job.REPEAT_INDEFINITELY;
	protected String name = null;
	protected String cronPeriod = null;

	protected Class jobClass = null;

	protected String processName = null;
	protected String activityName = null;
	/**
	 * Starts as an empty HashMap. setParameters stores the caller's map itself and getParameters
	 * returns that live map, so later changes on either side are shared.
	 */
	protected Map parameters = new HashMap();
	
	/**
	 * Null until setTimeZone is called.
	 */
	protected TimeZone timeZone = null;

	public int getCount()
	{
		return count;
	}

	public String getCronPeriod()
	{
		return cronPeriod;
	}
	
	public Date getNextRunDate()
	{
		return nextRunDate;
	}
	
	public int getPeriod()
	{
		return period;
	}
	
	public void setCount(int count)
	{
		this.count = count;
	}
	
	public void setCronPeriod(String cronPeriod)
	{
		this.cronPeriod = cronPeriod;
	}
	
	public void setNextRunDate(Date nextRunDate)
	{
		this.nextRunDate = nextRunDate;
	}
	
	public void setPeriod(int period)
	{
		this.period = period;
	}
	
	public int getRepeat()
	{
		return repeat;
	}
	
	public void setRepeat(int repeat)
	{
		this.repeat = repeat;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getActivityName()
	{
		return activityName;
	}
	
	public Class getJobClass()
	{
		return jobClass;
	}
	
	public String getProcessName()
	{
		return processName;
	}
	
	public void setActivityName(String activityName)
	{
		this.activityName = activityName;
	}
	
	public void setJobClass(Class jobClass)
	{
		this.jobClass = jobClass;
	}
	
	public void setProcessName(String processName)
	{
		this.processName = processName;
	}
	
	/**
	 * Add a paramater to execute the job.
	 * @param _key
	 * @param _serializable
	 */
	public void addParameter(String _key, Serializable _serializable)
	{
		// A key already present is overwritten. Values here must be Serializable, but
		// setParameters accepts a map of any values.
		this.parameters.put(_key, _serializable);
	}
	
	public Map getParameters()
	{
		return this.parameters;
	}
	
	public void setParameters(Map _map)
	{
		this.parameters = _map;
	}

	/**
	 * Returns the timeZone.
	 * @return TimeZone
	 */
	public TimeZone getTimeZone()
	{
		return timeZone;
	}

	/**
	 * Sets the timeZone.
	 * @param timeZone The timeZone to set.
	 */
	public void setTimeZone(TimeZone timeZone)
	{
		this.timeZone = timeZone;
	}

}
