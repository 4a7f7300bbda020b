/*
 * Starts node A in this JVM and node B as a child JVM on one free port range. It then checks,
 * through the replicated node table, the /framework processes and the best-node policy, that each
 * node sees the other, that the highest metric wins and that a node which leaves is removed. The
 * static fields are shared by the ordered tests and closed in stop().
 */
package ar.com.quavivo.common.clustering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

import org.jgroups.blocks.DistributedHashtable;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ar.com.quavivo.common.clustering.parameter.ClusterChannelParameter;
import ar.com.quavivo.common.clustering.policies.ClusterBestNodeServerPolicy;
import ar.com.quavivo.common.clustering.state.ClusterNodeState;
import ar.com.quavivo.common.communication.Message;
import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.support.FrameworkTestSupport;

/**
 * Two container nodes on 127.0.0.1: node A in this JVM (overlay cluster, metric 80), node B in a
 * second JVM (ClusterApplication main, overlay cluster-b, metric 30).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClusterNodesTest {

	/**
	 * The a_, b_ and c_ prefixes, with NAME_ASCENDING ordering, run the tests in that order; c_
	 * must come last because it stops node B.
	 */
	static ContainerServer containerServer;
	static DistributedHashtable table;
	static Process nodeB;
	static File nodeBOutput = new File("target/cluster-node-b.log");

	@BeforeClass
	public static void start() throws Exception {
		int basePort = FrameworkTestSupport.freePort();
		// Read by ClusterApplication.MetricHelper in this JVM; node B gets 30 through its own -D
		// flag.
		System.setProperty("cluster.metric", "80");
		containerServer = ClusterApplication.startNode("cluster", basePort);
		table = ClusterServerManager.getInstance().getClusterInfoHashtable();
		// Under surefire the test class path comes from its property; this JVM's own class path is
		// the fallback.
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		nodeB = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dcluster.metric=30", "-cp", classPath, ClusterApplication.class.getName(), String.valueOf(basePort))
				.redirectErrorStream(true).redirectOutput(nodeBOutput).start();
		// B's main prints one TABLE line right after publishing, so one line means B has
		// published; the update process is then run on A.
		waitFor("node B publishes", () -> tableLines().size() == 1);
		execute("/framework/update", new Message());
	}

	@AfterClass
	public static void stop() {
		if (nodeB != null) {
			nodeB.destroyForcibly();
		}
		if (table != null) {
			table.getChannel().close();
		}
	}

	@Test
	public void a_eachNodeSeesTheOthersPublishedState() throws Exception {
		assertEquals("[nodeA, nodeB]", ClusterApplication.nodeIds());
		String stack = ((org.jgroups.JChannel) table.getChannel()).getProperties();
		assertTrue(stack, stack.startsWith("TCP(") && stack.contains("bind_addr=127.0.0.1") && stack.contains(":TCPPING("));
		// The table is keyed by the member address string, and the test takes B to be the second
		// member of the view.
		ClusterNodeState b = (ClusterNodeState) table.get(table.getChannel().getView().getMembers().get(1).toString());
		assertEquals("nodeB", b.getNodeId());
		assertEquals("127.0.0.1", b.getIpAddress());
		assertEquals(30, b.getMetric());

		// Each line written to B's stdin makes it print its table once more, so a second TABLE
		// line is expected.
		OutputStream in = nodeB.getOutputStream();
		in.write('\n');
		in.flush();
		waitFor("node B shows its table", () -> tableLines().size() == 2);
		assertEquals("TABLE [nodeA, nodeB]", tableLines().get(1));
	}

	@Test
	public void b_theBestNodeIsTheHighestMetricAndTheResponseProcessAnswers() throws Exception {
		ClusterServerMessage request = new ClusterServerMessage();
		request.setInfoRequest("GetAvailableNodes");
		ClusterServerMessage answer = (ClusterServerMessage) execute("/framework/answer", request);
		assertEquals(2, answer.getNodeList().size());

		ClusterBestNodeServerPolicy policy = new ClusterBestNodeServerPolicy();
		policy.setNodeList(answer.getNodeList());
		// With metrics of 80 for A and 30 for B, the policy must pick A.
		assertEquals("nodeA", policy.getNextState().getNodeId());

		List available = ClusterServerManager.getInstance().getAvailableNodes(new ClusterChannelParameter("VisaChannelMonitor"));
		policy.setNodeList(available);
		assertEquals(2, available.size());
		assertEquals(80, policy.getNextState().getMetric());

		// Any other info request makes the answer process return null.
		request.setInfoRequest("Other");
		assertEquals(null, execute("/framework/answer", request));
	}

	@Test
	public void c_aNodeThatLeavesIsDropped() throws Exception {
		// Closing B's stdin ends its read loop, so B exits on its own; the table should then
		// shrink to A alone.
		nodeB.getOutputStream().close();
		assertTrue(nodeB.waitFor(30, java.util.concurrent.TimeUnit.SECONDS));
		waitFor("node B dropped", () -> table.size() == 1);
		assertEquals("[nodeA]", ClusterApplication.nodeIds());
		assertEquals(1, table.getChannel().getView().size());
	}

	static Message execute(String process, Message message) throws Exception {
		message.setProcessName(process);
		return containerServer.execute(message);
	}

	/**
	 * Returns an empty list until B has created its output file.
	 */
	static List<String> tableLines() throws Exception {
		return nodeBOutput.exists() ? Files.readAllLines(nodeBOutput.toPath()).stream()
				.filter(l -> l.startsWith("TABLE ")).collect(java.util.stream.Collectors.toList()) : List.of();
	}

	interface Check {
		boolean ok() throws Exception;
	}

	/**
	 * Polls every 200 ms for up to 60 s. It fails early if B has died, except in the wait for B to
	 * be dropped, where B's exit is expected.
	 */
	static void waitFor(String what, Check check) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; !check.ok(); Thread.sleep(200)) {
			if (System.currentTimeMillis() > end || (nodeB != null && !nodeB.isAlive() && !what.contains("dropped"))) {
				throw new AssertionError("timed out: " + what);
			}
		}
	}
}
