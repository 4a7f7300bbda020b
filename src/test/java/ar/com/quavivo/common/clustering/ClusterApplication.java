package ar.com.quavivo.common.clustering;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import ar.com.quavivo.common.clustering.exception.ClusterException;
import ar.com.quavivo.common.clustering.exception.ClusterStateException;
import ar.com.quavivo.common.clustering.metric.NodeMetricHelper;
import ar.com.quavivo.common.clustering.parameter.ClusterParameter;
import ar.com.quavivo.common.clustering.state.ClusterNodeState;
import ar.com.quavivo.common.communication.Message;
import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.support.FrameworkTestSupport;

/**
 * The application of a cluster node in tests: the classes it names in its configuration
 * (StateClass, MetricHelper), and main, which runs the second node in its own JVM.
 */
public class ClusterApplication {

	/** The node's state, as the application publishes it. */
	public static class NodeState extends ClusterNodeState {
		public NodeState() throws ClusterException, ClusterStateException {
			super();
		}
	}

	/** The node's metric is the system property cluster.metric; every node in the table serves. */
	public static class MetricHelper extends NodeMetricHelper {
		public MetricHelper() throws ClusterException {
			super();
		}

		public void initialize() {
		}

		public long getMetric() {
			// Falls back to 50 when cluster.metric is unset or not a number.
			return Long.getLong("cluster.metric", 50).longValue();
		}

		public List getAvailableNodeList() throws ClusterException {
			// A new list each call, so callers cannot change the node table through it.
			return new ArrayList(ClusterServerManager.getInstance().getClusterInfoHashtable().values());
		}

		/**
		 * The parameter is ignored; every caller gets the whole table.
		 */
		public List getAvailableNodeList(ClusterParameter parameter) throws ClusterException {
			return getAvailableNodeList();
		}
	}

	/**
	 * Starts a container node from the overlay, its stack on the ports from basePort on (the shipped
	 * jgroups-tcp.xml with its port 7800 replaced), and goes on behind the licence.
	 */
	public static ContainerServer startNode(String overlay, int basePort) throws Exception {
		File stack = new File(FrameworkTestSupport.configure(overlay), "jgroups-tcp.xml");
		// Each node needs its own ports: every "7800" in the text is replaced, so basePort 7900
		// turns 7800 into 7900.
		Files.writeString(stack.toPath(), Files.readString(stack.toPath()).replace("7800", String.valueOf(basePort)));
		ContainerServer containerServer = FrameworkBuilder.getInstance().getContainerServer();
		// Goes on behind the licence for the framework only.
		FrameworkTestSupport.initializeBehindLicence(containerServer, "framework");
		return containerServer;
	}

	/** The node ids in this node's table, sorted. */
	public static String nodeIds() throws ClusterException {
		// TreeSet sorts and drops duplicates, so both nodes print their tables in one order.
		TreeSet ids = new TreeSet();
		for (Iterator i = ClusterServerManager.getInstance().getClusterInfoHashtable().values().iterator(); i.hasNext();) {
			ids.add(((ClusterNodeState) i.next()).getNodeId());
		}
		return ids.toString();
	}

	/**
	 * Node B: starts from the overlay cluster-b, publishes, prints its table on each line read and
	 * leaves the group (exits) when its input ends.
	 */
	public static void main(String[] args) throws Exception {
		// args[0] is the base port; without it this throws before the node starts.
		ContainerServer containerServer = startNode("cluster-b", Integer.parseInt(args[0]));
		Message publish = new Message();
		publish.setProcessName("/framework/publish");
		// Publishing before the first print lets the first table already hold this node.
		containerServer.execute(publish);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// do-while prints once before reading, so the parent gets a table right away, then one per
		// line it sends.
		do {
			System.out.println("TABLE " + nodeIds());
		} while (in.readLine() != null);
		// System.exit ends the JVM even with container threads still running.
		System.exit(0);
	}
}
