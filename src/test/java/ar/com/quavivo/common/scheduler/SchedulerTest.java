/*
 * Drives the Quartz-backed scheduler from the sched overlay through CountProcess. A period job is
 * run, paused, resumed, rescheduled faster and removed. A cron job runs, and a bad expression is
 * refused. Further tests check that TestScheduler.main registers a trigger and that Semaphore
 * blocks p until v. Every test shares the static run counter, so each one compares against a count
 * read just before it acts.
 */
package ar.com.quavivo.common.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.impl.StdSchedulerFactory;

import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.support.FrameworkTestSupport;
import ar.com.quavivo.common.util.CoreUtilities;

/**
 * The container's Quartz scheduler, switched on by the shipped Scheduler=true and quartz.properties.
 */
public class SchedulerTest {

	static ContainerServer containerServer;

	@BeforeClass
	public static void start() throws Exception {
		containerServer = FrameworkTestSupport.start("sched");
		FrameworkTestSupport.initializeBehindLicence(containerServer, "framework");
	}

	/** Waits up to 10 s for the count process to have run more than n times. */
	static int runsAfter(int n) throws InterruptedException {
		// Polls every 100 ms, at most 100 times, and returns once the count passes n or after
		// about 10 s; each nested call, as in runsAfter(runsAfter(start)), waits for one more run.
		for (int i = 0; i < 100 && CountProcess.RUNS.get() <= n; i++) {
			Thread.sleep(100);
		}
		return CountProcess.RUNS.get();
	}

	static void assertStopped() throws InterruptedException {
		// Lets any run in progress finish, then requires the count to stay unchanged for 2.2 s,
		// longer than two one-second periods.
		Thread.sleep(300);
		int runs = CountProcess.RUNS.get();
		Thread.sleep(2200);
		assertEquals(runs, CountProcess.RUNS.get());
	}

	@Test
	public void aProcessScheduledEverySecondRunsUntilRemoved() throws Exception {
		Scheduler scheduler = containerServer.getScheduler();
		int start = CountProcess.RUNS.get();
		CoreUtilities.scheduleProcess("/framework/count", "count", new Date(), 1000, new HashMap(), containerServer);
		// Three nested waits each need one more run, so a pass means the one-second job ran at
		// least three times.
		assertTrue(runsAfter(runsAfter(runsAfter(start))) >= start + 3);
		assertEquals("/framework/count", ((Job) scheduler.listProcesses().iterator().next()).getProcessName());

		scheduler.pauseJob("count");
		assertStopped();
		int paused = CountProcess.RUNS.get();
		scheduler.resumeJob("count");
		// After resume, at least one new run must follow within the 10 s polling limit.
		assertTrue(runsAfter(paused) > paused);

		Job job = scheduler.getJob("count");
		// The new period goes back to the scheduler through rescheduleProcess; 2.1 s at 400 ms
		// allows about five runs, and the bar is four.
		job.setPeriod(400);
		scheduler.rescheduleProcess(job);
		assertEquals(400, scheduler.getJob("count").getPeriod());
		int runs = CountProcess.RUNS.get();
		Thread.sleep(2100);
		assertTrue(CountProcess.RUNS.get() - runs >= 4);

		scheduler.removeProcess("count");
		assertStopped();
		assertTrue(scheduler.listProcesses().isEmpty());
	}

	@Test
	public void aValidCronExpressionIsScheduledAndAnInvalidOneRefused() throws Exception {
		// CronExpression is checked on its own before the same strings are scheduled.
		assertTrue(new CronExpression("0/1 * * * * ?").isValid());
		assertFalse(new CronExpression("every second").isValid());
		CoreUtilities.scheduleProcess("/framework/count", "cron", new Date(), "0/1 * * * * ?", new HashMap(), containerServer);
		assertEquals("0/1 * * * * ?", containerServer.getScheduler().getJob("cron").getCronPeriod());
		int start = CountProcess.RUNS.get();
		assertTrue(runsAfter(runsAfter(start)) >= start + 2);
		containerServer.getScheduler().removeJob("cron");
		try {
			CoreUtilities.scheduleProcess("/framework/count", "bad", new Date(), "every second", new HashMap(), containerServer);
			fail("an invalid cron expression must be refused");
		} catch (ProcessException expected) {
		}
	}

	@Test
	public void testSchedulerMainSchedulesItsMidnightJob() throws Exception {
		TestScheduler.main(new String[0]);
		// A default StdSchedulerFactory looks up its scheduler by name in Quartz's repository, so
		// the test finds myJob in the default group when main used the same configuration; the
		// finally block shuts it down whether or not the assertion holds.
		org.quartz.Scheduler quartz = new StdSchedulerFactory().getScheduler();
		try {
			assertNotNull(quartz.getTrigger("myJob", org.quartz.Scheduler.DEFAULT_GROUP));
		} finally {
			quartz.shutdown();
		}
	}

	@Test
	public void aSemaphoreHoldsPUntilV() throws Exception {
		// With one permit, the first p takes it, so the waiter's p has to block.
		final Semaphore semaphore = new Semaphore(1);
		semaphore.p();
		Thread waiter = new Thread() {
			public void run() {
				semaphore.p();
			}
		};
		waiter.start();
		// After 300 ms the waiter must still be blocked; v then releases it, and it has to end
		// within 2 s.
		waiter.join(300);
		assertTrue(waiter.isAlive());
		semaphore.v();
		waiter.join(2000);
		assertFalse(waiter.isAlive());
	}
}
