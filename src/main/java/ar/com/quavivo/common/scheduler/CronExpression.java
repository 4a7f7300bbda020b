package ar.com.quavivo.common.scheduler;

import java.text.ParseException;

import org.quartz.CronTrigger;

/**
 * Holds a cron string and checks it against the scheduler's own parser.
 */
public class CronExpression
{

	private String cronExpression = null;

	/**
	 * Create the instance with a cron expression.
	 * 
	 * @param _cronExpressionString
	 */
	public CronExpression(String _cronExpressionString)
	{
		this.cronExpression = _cronExpressionString;
	}

	/**
	 * Validates the cron expression of this class.
	 * 
	 * @return boolean
	 */
	public boolean isValid()
	{
		// A throwaway trigger is used only to parse the string; it is never scheduled.
		CronTrigger trigger = new CronTrigger();
		try
		{
			trigger.setCronExpression(this.cronExpression);
			return true;
		} catch (ParseException _parseException)
		{
			// Only a parse failure maps to false; any other exception propagates to the caller.
			return false;
		}
	}

	/**
	 * Returns the CronExpression of this instance.
	 * 
	 * @return String
	 */
	public String getCronExpression()
	{
		return this.cronExpression;
	}

	/**
	 * Sets the cron expression.
	 * @param _string The cronExpression to set.
	 */
	public void setCronExpression(String _string)
	{
		cronExpression = _string;
	}

}
