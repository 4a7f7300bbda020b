package ar.com.quavivo.common.security;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.scheduler.Job;

/**
 * Keeps the licenses of the container and validates them again on the container's RamScheduler,
 * every LicenseValidationPeriod milliseconds (default one hour). A license whose validate() throws
 * is dropped and its licensee is told through invalidated().
 */
public class LicenseManager {

	public static final String JOB_NAME = "RSFMK.LicenseManager";

	protected ContainerServer containerServer = null;

	List licenses = new ArrayList();

	public void setContainerServer(ContainerServer containerServer) {
		this.containerServer = containerServer;
	}

	public void initialize() throws ConfigurationException {
		try {
			// Period in milliseconds; the default 3600000 is one hour.
			int _period = containerServer.getConfiguration().createCondition().returnInt("@key=LicenseValidationPeriod;value", 3600000);
			Job _job = new Job();
			_job.setName(JOB_NAME);
			_job.setJobClass(ValidationJob.class);
			_job.setPeriod(_period);
			// The first run is one period after start; nothing is validated at start.
			_job.setNextRunDate(new Date(System.currentTimeMillis() + _period));
			// Quartz builds ValidationJob itself, so the job finds this manager in its data map
			// under this key.
			_job.getParameters().put(JOB_NAME, this);
			containerServer.getRamScheduler().addJob(_job);
		} catch (Exception _exception) {
			// Any failure here, such as a missing configuration or scheduler, surfaces as
			// ConfigurationException.
			throw new ConfigurationException(_exception);
		}
	}

	public synchronized void registerLicense(License license) {
		licenses.add(license);
		// The licensee is told validated() without validate() having run.
		license.getLicensee().validated();
	}

	/**
	 * Validates every registered license; the invalid ones are dropped and their licensees told.
	 */
	public void validateLicenses() {
		// Licensees are told after the lock is released, so a slow invalidated() does not block
		// registerLicense.
		List _invalid = new ArrayList();
		synchronized (this) {
			for (Iterator _iterator = licenses.iterator(); _iterator.hasNext();) {
				License _license = (License) _iterator.next();
				try {
					_license.validate();
				} catch (Exception _exception) {
					// Removed through the iterator, the only way to drop during this loop without
					// ConcurrentModificationException.
					_iterator.remove();
					_invalid.add(_license);
				}
			}
		}
		for (Iterator _iterator = _invalid.iterator(); _iterator.hasNext();) {
			((License) _iterator.next()).getLicensee().invalidated();
		}
	}

	/**
	 * The Quartz job that runs the validation of one LicenseManager.
	 */
	public static class ValidationJob implements org.quartz.Job {
		public void execute(JobExecutionContext context) throws JobExecutionException {
			((LicenseManager) context.getJobDetail().getJobDataMap().get(JOB_NAME)).validateLicenses();
		}
	}
}
