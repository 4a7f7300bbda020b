/*
 * Configurable front for one QuartzSchedulerWrapper, reached through a static instance.
 * setConfiguration and setContainer must be called before initialize, which reads the properties
 * file and default zone, builds and starts the wrapper, hands it the zone and starts a monitor
 * thread. Each job operation then delegates to the wrapper under this object's lock.
 */
package ar.com.quavivo.common.scheduler;

import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.log.Priority;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

public class Scheduler {

    /**
     * The container supplies the logger for initialize failures and for the monitor thread.
     */
    protected ContainerServer container = null;
    protected Configuration configuration = null;
    protected List jobList = new ArrayList();
    protected TimeZone timeZone = null;
    /**
     * Set to this only when initialize succeeds; until then getInstance returns null and a later
     * initialize call tries again.
     */
    protected static Scheduler scheduler = null;
    protected QuartzSchedulerWrapper quartzSchedulerWrapper = null;

    public ContainerServer getContainer() {
        return container;
    }

    public void setContainer(
            ContainerServer aContainer) {
        container = aContainer;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(
            Configuration aConfiguration) {
        configuration = aConfiguration;
    }

    public synchronized void initialize() {
        if (Scheduler.scheduler != null) {
            return;
        }
        try {
            // Without a QuartzPropertiesFile key, quartz.properties is used; without a
            // DefaultTimeZone key, GMT-03:00. Failures are logged as FATAL rather than thrown, so
            // callers must check getInstance.
            File _quartzFile = this.configuration.createCondition().returnFile("@key=QuartzPropertiesFile;value", "quartz.properties");
            String _defaultTimeZone = configuration.createCondition().returnValue("@key=DefaultTimeZone;value", "GMT-03:00");
            this.timeZone = TimeZone.getTimeZone(_defaultTimeZone);
            quartzSchedulerWrapper = new QuartzSchedulerWrapper(_quartzFile.getAbsolutePath());
            // Must follow construction: cron jobs without their own zone read this wrapper field
            // when their trigger is built.
            quartzSchedulerWrapper.timeZone = timeZone;
            startSchedulerMonitoring("DB");
            scheduler = this;
        } catch (Exception _e) {
            container.getLogger().log(Priority.FATAL, _e);
        }
    }

    public static Scheduler getInstance() {
        return scheduler;
    }

    public synchronized void addJob(Job _job) throws SchedulerException {
        quartzSchedulerWrapper.addJob(_job);
    }

    //Este thread se encarga de monitorear la cantidad de jobs en ejecución cada un minuto
    public void startSchedulerMonitoring(String type) throws SchedulerException {
        // The thread name is the type plus -SchedulerMonitor, for example DB-SchedulerMonitor.
        // Each pass sleeps 60000 ms, then logs the running jobs at DEBUG, or prints them to
        // standard output when the container has no logger; continue skips the print. Exceptions,
        // including an interrupted sleep, are caught inside the loop, so the thread keeps polling
        // for the life of the process.
        Thread _thread = new Thread(((new StringBuffer().append(type).append("-SchedulerMonitor")).toString())) {

            public void run() {
                String log = null;
                while (true) {
                    log = null;
                    try {
                        Thread.sleep(60000L);
                        log = (new StringBuffer()).append("CurrentlyExecutingJobs: ").append(quartzSchedulerWrapper.getCurrentlyExecutingJobs().toString()).toString();
                        if (container.getLogger() != null) {
                            container.getLogger().log(Priority.DEBUG, log);
                            continue;
                        }
                        System.out.println(log);
                    } catch (Exception _ex) {
                    }
                }
            }
        };
        _thread.start();
    }

    public synchronized void addProcess(Job _job) throws SchedulerException {
        quartzSchedulerWrapper.addProcess(_job);
    }

    public synchronized void addActivity(Job _job) throws SchedulerException {
        quartzSchedulerWrapper.addActivity(_job);
    }

    public synchronized Collection listProcesses() throws SchedulerException {
        return quartzSchedulerWrapper.listProcesses();
    }

    public synchronized Collection listActivities() throws SchedulerException {
        return quartzSchedulerWrapper.listActivities();
    }

    public synchronized Job getJob(String _jobNameString) throws SchedulerException {
        return quartzSchedulerWrapper.getJob(_jobNameString);
    }

    public synchronized void rescheduleProcess(Job _job) throws SchedulerException {
        // Rescheduling keeps the job and its data and swaps only its trigger.
        quartzSchedulerWrapper.rescheduleJob(_job);
    }

    public synchronized void removeJob(String _jobName) throws SchedulerException {
        quartzSchedulerWrapper.removeJob(_jobName);
    }

    public synchronized void removeProcess(String _jobName) throws SchedulerException {
        // Processes and activities share one namespace in group DEFAULT, so both removals are a
        // plain removeJob by name.
        removeJob(_jobName);
    }

    public synchronized void removeActivity(String _jobName) throws SchedulerException {
        removeJob(_jobName);
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        // Assigning a new zone here does not reach the wrapper, which keeps the zone copied during
        // initialize.
        this.timeZone = timeZone;
    }

    public synchronized void pauseJob(String _jobName) throws SchedulerException {
        quartzSchedulerWrapper.pauseJob(_jobName);
    }

    public synchronized void resumeJob(String _jobName) throws SchedulerException {
        quartzSchedulerWrapper.resumeJob(_jobName);
    }
}
