/*
 * In-memory variant of Scheduler with its own static instance, so RamScheduler.getInstance and
 * Scheduler.getInstance can return two separate schedulers. initialize reads the default zone,
 * tries the properties file named by RamSchedulerPropertiesFile, falls back to the wrapper's
 * built-in RAM settings, then starts a RAM monitor thread.
 */
package ar.com.quavivo.common.scheduler;

import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.util.FileUtilities;

import java.util.TimeZone;

public final class RamScheduler extends Scheduler {

    /**
     * Hides Scheduler.scheduler and is set only after initialize completes, so a failed initialize
     * can be retried.
     */
    protected static RamScheduler scheduler = null;

    public synchronized void initialize() {
        if (scheduler != null) {
            return;
        }
        try {
            String _defaultTimeZone = this.configuration.createCondition().returnValue("@key=DefaultTimeZone;value", "GMT-03:00");
            this.timeZone = TimeZone.getTimeZone(_defaultTimeZone);

            //If the properties file doesn't exists it creates a default RamScheduler
            String _file = null;
            try {
                _file = this.configuration.createCondition().returnValue("@key=RamSchedulerPropertiesFile;value", null);
                _file = FileUtilities.getFrameworkRelativePath(_file).getAbsolutePath();
            } catch (Exception _ex) {
                // Any failure reading the key or resolving the path leaves _file null, which
                // selects the defaults.
                _file = null;
            }

            if (_file != null) {
                try {
                    quartzSchedulerWrapper = new QuartzSchedulerWrapper(_file);
                } catch (Exception _ex) {
                    //Create default  
                    quartzSchedulerWrapper = new QuartzSchedulerWrapper();
                }
            } else {
                //Create default
                quartzSchedulerWrapper = new QuartzSchedulerWrapper();
            }

            quartzSchedulerWrapper.timeZone = timeZone;
            startSchedulerMonitoring("RAM");

            scheduler = this;
        } catch (Exception _e) {
            container.getLogger().log(Priority.FATAL, _e);
        }
    }

    public static Scheduler getInstance() {
        return scheduler;
    }
}
