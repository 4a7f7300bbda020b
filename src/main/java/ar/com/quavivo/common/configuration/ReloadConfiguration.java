package ar.com.quavivo.common.configuration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ReloadConfiguration
 *
 */
public class ReloadConfiguration implements Runnable
{
	List configurationList = new ArrayList();
	/**
	 * Nothing shown sets this to false, so run loops until the thread is stopped from outside.
	 */
	boolean bRun = true;
	/**
	 * The pause between watch passes, in milliseconds.
	 */
	int iPeriod = 1000;

	public ReloadConfiguration()
	{
		super();
	}

	public void addConfiguration(Configuration configuration)
	{
		// Duplicates are ignored, so each configuration is checked once per pass.
		if (!configurationList.contains(configuration))
		{
			configurationList.add(configuration);
		}
	}

	/**
	 * Returns the configuration at the given index.
	 * @return Configuration
	 */
	public Configuration getConfiguration(int aIndex)
	{
		return (Configuration) configurationList.get(aIndex);
	}

	/**
	 * Returns the period.
	 * @return int
	 */
	public int getPeriod()
	{
		return iPeriod;
	}

	public void removeConfiguration(Configuration aConfiguration)
	{
		this.configurationList.remove(aConfiguration);
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		while (bRun)
		{
			try
			{
				watch();
				// An interrupt during the sleep is swallowed, so the loop keeps running.
				Thread.sleep(iPeriod);
			} catch (Exception _exception)
			{
			}
		}
	}

	/**
	 * Sets the period.
	 * @param period The period to set
	 */
	public void setPeriod(int period)
	{
		this.iPeriod = period;
	}

	/**
	 * Reloads and notifies every configuration that has changed.
	 */
	public void watch()
	{
		// Changing the list from another thread during this pass can throw
		// ConcurrentModificationException; that is caught by run and the whole pass is lost.
		Iterator _iterator = configurationList.iterator();

		while (_iterator.hasNext())
		{
			Configuration _configuration = (Configuration) _iterator.next();

			try
			{
				if (_configuration.hasChange())
				{
					// Listeners are notified only after reload has returned; if hasChange or
					// reload throws, that configuration is skipped.
					_configuration.reload();
					_configuration.notifyConfigurationChange();
				}
			} catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}
	}
}
