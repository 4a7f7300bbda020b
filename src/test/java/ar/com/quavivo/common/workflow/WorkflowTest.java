/*
 * Integration tests that start one shared container from the "sched" configuration and run
 * workflow activities in several ways: through CoreUtilities, through the workflow directly, as a
 * process, as a single step, and on the scheduler. Each test builds its input with request() and
 * then checks the Visited list and the final State left in the request. Two tests change shared
 * objects: one retargets a forward step and restores it in a finally block, and one schedules a
 * job and removes it afterwards.
 */
package ar.com.quavivo.common.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.scheduler.Scheduler;
import ar.com.quavivo.common.support.FrameworkTestSupport;
import ar.com.quavivo.common.util.CoreUtilities;

/**
 * The activities of src/test/resources/sched/workflow.xml (group "lib" in lib-workflow.xml), run by the workflow that the shipped
 * Workflow=true starts; RecordProcess notes each step and sets the state the request asks for.
 */
public class WorkflowTest {

	/**
	 * Set once by start() before any test runs, and read by every test that needs the workflow or
	 * the scheduler.
	 */
	static ContainerServer containerServer;

	@BeforeClass
	public static void start() throws Exception {
		containerServer = FrameworkTestSupport.start("sched");
		FrameworkTestSupport.initializeBehindLicence(containerServer, "framework");
	}

	/** A request whose "States" map gives, per step name, the state the step sets. */
	static ProcessRequest request(String... stepStates) {
		Map states = new HashMap();
		// Arguments come in name and state pairs: ("first","second","check","true") gives
		// {first=second, check=true}. An odd count throws ArrayIndexOutOfBoundsException at i + 1.
		for (int i = 0; i < stepStates.length; i += 2) {
			states.put(stepStates[i], stepStates[i + 1]);
		}
		ProcessRequest request = new ProcessRequest();
		request.set("States", states);
		request.set("Visited", new ArrayList());
		// Each request gets its own modifiable copy, because Arrays.asList alone is fixed-size.
		request.set("Items", new ArrayList(Arrays.asList("a", "b")));
		return request;
	}

	static String end(ProcessRequest request) {
		// Assumes the run left a State in the request; if it is missing, getValue throws
		// NullPointerException.
		return ((State) request.get("State")).getValue();
	}

	@Test
	public void gotoNextIfCallAndIterateWalkTheStatesInOrder() throws Exception {
		ProcessRequest request = request("first", "second", "check", "true", "work", "Done");
		CoreUtilities.executeActivity("/test/main", request);
		// next follows the document order; /test/sub is redefined by /test/subx, which inherits its steps
		assertEquals(Arrays.asList("/test/main:first", "/test/main:check", "/test/subx:work", "/test/main:each:a",
				"/test/main:each:b"), request.get("Visited"));
		assertEquals("looped", end(request));
		// The last trace must contain loop and then called, back to back and in that order.
		assertTrue(((Trace) request.get("Trace")).getLastTrace().contains(",loop,called,"));
	}

	@Test
	public void theFalseBranchForwardsAndTheBreakStateEnds() throws Exception {
		ProcessRequest request = request("first", "second", "check", "false", "work", "Done");
		CoreUtilities.executeActivity("/test/main", request);
		assertEquals(Arrays.asList("/test/main:first", "/test/main:check", "/test/subx:work"), request.get("Visited"));
		assertEquals("Done", end(request));

		request = request("first", "second", "check", "true", "work", "Done", "each", "broken");
		CoreUtilities.executeActivity("/test/main", request);
		// Index 3 is the first loop item, which follows first, check and work; the "broken" state
		// ends the loop before "b" is visited.
		assertEquals("/test/main:each:a", ((List) request.get("Visited")).get(3));
		assertEquals("broken", end(request));
	}

	@Test
	public void aForwardStepGivenAnotherActivityRunsIt() throws Exception {
		// Reaches into the shared activity's stepMap, so the change is visible to every test until
		// the finally block puts back /test/sub.
		ForwardActivityStep forward = (ForwardActivityStep) containerServer.getWorkflow().getActivity("/test/main").stepMap.get("forward");
		forward.setActivitynameString("/lib/base");
		try {
			ProcessRequest request = request("a", "middle", "b", "Done");
			forward.execute(request);
			assertEquals(Arrays.asList("/lib/base:a", "/lib/base:b"), request.get("Visited"));
		} finally {
			forward.setActivitynameString("/test/sub");
		}
	}

	@Test
	public void theItemsOfAnIterateStepLeaveTheCallersStateAlone() throws Exception {
		Step loop = (Step) containerServer.getWorkflow().getActivity("/test/main").stepMap.get("loop");
		ProcessRequest request = request("each", "other");
		State called = new State("called");
		request.set("State", called);
		// Runs the loop step on its own, starting from a State that the test already set.
		loop.execute(request);
		// The State object passed in keeps "called" while the request ends at "looped", so the
		// request's State is replaced rather than changed in place.
		assertEquals("called", called.getValue());
		assertEquals("looped", end(request));
	}

	@Test
	public void aStateTheCurrentStateDoesNotAllowFails() throws Exception {
		try {
			// Run directly, the rejection arrives as a WorkflowException; run as a process, it
			// arrives as a ProcessException.
			containerServer.getWorkflow().execute("/test/main", request("first", "looped"));
			fail("start does not allow looped");
		} catch (WorkflowException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("Invalid State: [looped]"));
		}
		// run as a process, the failure reaches the caller too
		try {
			CoreUtilities.executeProcess("/framework/derived", request("a", "looped"));
			fail("start does not allow looped");
		} catch (ProcessException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("Invalid State: [looped]"));
		}
	}

	@Test
	public void aDerivedActivityRunsItsOwnStepsAndLeavesTheBaseAlone() throws Exception {
		ProcessRequest request = request("a", "middle", "b", "Done");
		CoreUtilities.executeProcess("/framework/derived", request);
		assertEquals(Arrays.asList("/lib/derived:a", "/lib/derived:b"), request.get("Visited"));
		request = request("a", "middle", "b", "Done");
		containerServer.getWorkflow().execute("/lib/base", request);
		assertEquals(Arrays.asList("/lib/base:a", "/lib/base:b"), request.get("Visited"));
	}

	@Test
	public void anActivityScheduledEverySecondRunsUntilRemoved() throws Exception {
		Scheduler scheduler = containerServer.getScheduler();
		// RecordProcess.runs is static and shared across tests, so only the increase from this
		// baseline is checked.
		int start = RecordProcess.runs;
		CoreUtilities.scheduleActivity("/lib/base", "activity", new Date(), 1000, request("a", "middle", "b", "Done").getMap(),
				containerServer);
		// Expects this job to be the first one the scheduler lists.
		assertEquals("/lib/base", ((ar.com.quavivo.common.scheduler.Job) scheduler.listActivities().iterator().next()).getActivityName());
		// With a one-second interval starting now, the 2.5 s wait covers a run at the start and
		// about two more, so the check is only a lower bound.
		Thread.sleep(2500);
		// Removing the job by its name "activity" stops further runs from changing the shared
		// counter.
		scheduler.removeActivity("activity");
		assertTrue(RecordProcess.runs - start >= 4);
	}
}
