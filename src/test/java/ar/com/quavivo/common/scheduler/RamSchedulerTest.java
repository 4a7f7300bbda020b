/*
 * Starts the framework with the ram overlay, where getScheduler returns null. It checks that a
 * one-second period job and a once-a-second cron job on the in-memory scheduler both run
 * CountProcess and stop once they are removed. It also checks that a malformed cron expression is
 * refused with ProcessException.
 */
package ar.com.quavivo.common.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.support.FrameworkTestSupport;
import ar.com.quavivo.common.util.CoreUtilities;

/**
 * The in-memory scheduler that every start creates, here with the Quartz scheduler switched off.
 */
public class RamSchedulerTest {

	static ContainerServer containerServer;

	@BeforeClass
	public static void start() throws Exception {
		containerServer = FrameworkTestSupport.start("ram");
		// Initializes the framework resource server directly, so that /framework/count can be
		// found when the jobs fire.
		FrameworkTestSupport.initializeBehindLicence(containerServer, "framework");
	}

	@Test
	public void periodAndCronJobsRunUntilRemoved() throws Exception {
		assertNull(containerServer.getScheduler());
		Scheduler scheduler = containerServer.getRamScheduler();
		CoreUtilities.scheduleProcessOnRam("/framework/count", "count", new Date(), 1000, new HashMap(), containerServer);
		CoreUtilities.scheduleProcessOnRam("/framework/count", "cron", new Date(), "0/1 * * * * ?", new HashMap(), containerServer);
		assertEquals("0/1 * * * * ?", scheduler.getJob("cron").getCronPeriod());
		assertEquals(2, scheduler.listProcesses().size());
		int start = CountProcess.RUNS.get();
		Thread.sleep(3000);
		// Two jobs, each running once a second for three seconds, give about six runs; a bar of
		// four leaves slack for start-up and timing.
		assertTrue(CountProcess.RUNS.get() - start >= 4);

		scheduler.removeProcess("count");
		scheduler.removeProcess("cron");
		// The 300 ms wait lets any run already under way finish before the baseline is read; the
		// count must then stay put for 2.2 s, more than two periods.
		Thread.sleep(300);
		int runs = CountProcess.RUNS.get();
		Thread.sleep(2200);
		assertEquals(runs, CountProcess.RUNS.get());
		try {
			CoreUtilities.scheduleProcessOnRam("/framework/count", "bad", new Date(), "every second", new HashMap(), containerServer);
			fail("an invalid cron expression must be refused");
		} catch (ProcessException expected) {
		}
	}
}
