/*
 * Standalone check that starts a Quartz scheduler with the factory's default settings and
 * schedules this class under a daily midnight cron in GMT-03:00. Each execute overload only prints
 * a line.
 */
package ar.com.quavivo.common.scheduler;

import ar.com.quavivo.common.context.Context;

import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerFactory;
import org.quartz.impl.StdSchedulerFactory;

public class TestScheduler implements Scheduleable, org.quartz.Job {

    public static void main(String[] args) throws org.quartz.SchedulerException, ParseException {
        SchedulerFactory schedFact = new StdSchedulerFactory();
        org.quartz.Scheduler sched = schedFact.getScheduler();
        sched.start();
        // construct job info
        JobDetail jobDetail = new JobDetail("myJob", org.quartz.Scheduler.DEFAULT_GROUP, TestScheduler.class);

        // fire every day at midnight
        CronTrigger ct = new CronTrigger("myJob", org.quartz.Scheduler.DEFAULT_GROUP, "myJob", org.quartz.Scheduler.DEFAULT_GROUP, new Date(), null, "0 0 0 * * ?", TimeZone.getTimeZone("GMT-03:00"));

        // Quartz creates TestScheduler through its no-argument constructor and calls the
        // JobExecutionContext overload, so the Context overload is not reached through this
        // schedule.
        sched.scheduleJob(jobDetail, ct);
    }

    public void execute(Context context) {
        System.out.println("ejecutando");
    }

    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        System.out.println("ejecutando 2");
    }
}
