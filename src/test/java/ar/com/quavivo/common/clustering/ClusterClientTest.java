/*
 * Tests the cluster client in the "cluster-client" overlay, which FrameworkTestSupport starts once
 * for the whole class. Two tests build their own policy and state, add nodes through the policy
 * and check the sequence of hostnames it picks or the nodes it refuses. The third test puts two
 * local server sockets into the framework's ClusterClientManager and sends over the "CLUSTER"
 * communication. The peers array holds those sockets so that stop can close them after every test
 * has run. RawWriter and RawReader set the test's framing for that exchange.
 */
package ar.com.quavivo.common.clustering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ar.com.quavivo.common.clustering.exception.InvalidClusterNodeException;
import ar.com.quavivo.common.clustering.policies.AdaptativeClusterPolicy;
import ar.com.quavivo.common.clustering.policies.ClusterClientPolicy;
import ar.com.quavivo.common.clustering.policies.FirstAvailableClusterPolicy;
import ar.com.quavivo.common.clustering.policies.RoundRobinClusterPolicy;
import ar.com.quavivo.common.clustering.state.AdaptativeClusterClientState;
import ar.com.quavivo.common.clustering.state.ClusterClientState;
import ar.com.quavivo.common.communication.Message;
import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.io.Reader;
import ar.com.quavivo.common.io.Writer;
import ar.com.quavivo.common.support.FrameworkTestSupport;

/**
 * A client node (overlay cluster-client): the container starts the ClusterClientManager (round
 * robin) and the client communication CLUSTER is a TcpIpSyncClientClusteringCommunication.
 */
public class ClusterClientTest {

	/**
	 * Filled only by the send test; entries stay null if that test does not run, hence the null
	 * check in stop.
	 */
	static ServerSocket[] peers = new ServerSocket[2];

	@BeforeClass
	public static void start() throws Exception {
		FrameworkTestSupport.start("cluster-client");
	}

	@AfterClass
	public static void stop() throws IOException {
		for (ServerSocket peer : peers) {
			if (peer != null) {
				peer.close();
			}
		}
	}

	static ClusterNode node(String host, int port, int metric) {
		ClusterNode node = new ClusterNode();
		node.setHostname(host);
		node.setPort(port);
		node.setMetric(metric);
		return node;
	}

	/**
	 * Adds a (metric 1), b (metric 3) and c (metric 2) to the given state, in that order, then
	 * joins the hostnames of eight picks into one string so a whole sequence is compared at once;
	 * nodes accumulate in the state, so each call needs a fresh one.
	 */
	static String picks(ClusterClientPolicy policy, ClusterClientState state) throws Exception {
		policy.addNode(state, node("a", 1001, 1));
		policy.addNode(state, node("b", 1002, 3));
		policy.addNode(state, node("c", 1003, 2));
		StringBuilder picks = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			picks.append(policy.getNextNode(state).getHostname());
		}
		return picks.toString();
	}

	@Test
	public void policiesPickTheirSequencesOverThreeNodes() throws Exception {
		// Round robin starts at the second node added and then cycles b, c, a.
		assertEquals("bcabcabc", picks(new RoundRobinClusterPolicy(), new ClusterClientState()));
		assertEquals("bbbbbbbb", picks(new FirstAvailableClusterPolicy(), new ClusterClientState()));
		// each cycle spends the metrics (3, 2, 1) and takes the last node once more at metric 0
		AdaptativeClusterClientState adaptative = new AdaptativeClusterClientState();
		assertEquals("bbccbaab", picks(new AdaptativeClusterPolicy(), adaptative));
		// a removed node is picked no more
		new AdaptativeClusterPolicy().removeNode(adaptative, (ClusterNode) adaptative.getNodeList().get(0));
		StringBuilder after = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			// A new policy object is made for every pick and the sequence still continues, so the
			// position of the next pick lives in the state, not in the policy.
			after.append(new AdaptativeClusterPolicy().getNextNode(adaptative).getHostname());
		}
		assertEquals("ccaacc", after.toString());
	}

	@Test
	public void aNodeWithMetricBelowOneOrABadPortIsRefused() {
		// Metric 0 and the ports 0 and 65536, just outside the range 1 to 65535.
		ClusterNode[] bad = { node("a", 1001, 0), node("a", 0, 1), node("a", 65536, 1) };
		ClusterClientState state = new ClusterClientState();
		for (ClusterNode node : bad) {
			try {
				new RoundRobinClusterPolicy().addNode(state, node);
				fail(node + " must be refused");
			} catch (InvalidClusterNodeException expected) {
			}
		}
		// Every node was refused, so the state's max index has not moved from 0.
		assertEquals(0, state.getMaxIndex());
	}

	@Test
	public void theClusteringClientSendsToThePickedNode() throws Exception {
		ClusterClientManager manager = ClusterClientManager.getInstance();
		for (int i = 0; i < peers.length; i++) {
			// Port 0 asks the system for a free port; a backlog of 1 is enough for the single
			// connection each peer takes.
			peers[i] = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
			final ServerSocket peer = peers[i];
			final String name = "peer" + i;
			// Each peer accepts one connection, takes the request from a single read of at most
			// 100 bytes, answers with its name, a colon and the upper-cased request, then closes;
			// the close ends the stream that RawReader reads to its end, and closing the socket in
			// stop makes accept throw the IOException that is ignored here.
			Thread t = new Thread(() -> {
				try (Socket s = peer.accept()) {
					byte[] buffer = new byte[100];
					int n = s.getInputStream().read(buffer);
					s.getOutputStream().write((name + ":" + new String(buffer, 0, n).toUpperCase()).getBytes());
				} catch (IOException closed) {
				}
			});
			t.setDaemon(true);
			t.start();
			// peer0 gets metric 1 and peer1 metric 2.
			manager.addNode(node("127.0.0.1", peer.getLocalPort(), i + 1));
		}
		// a state made for another caller leaves the manager's own nodes alone
		manager.createState();
		Message message = new Message();
		message.setMessageByte("hello".getBytes());
		Message reply = FrameworkBuilder.getInstance().getCommunicationManager().sendMessage("CLUSTER", message);
		// peer1, the second node added, answers, and the manager reports that node as its current
		// one.
		assertEquals("peer1:HELLO", new String(reply.getMessageByte()));
		assertEquals(peers[1].getLocalPort(), manager.getCurrentNode().getPort());
	}

	/** The test's framing: the message is the bytes written, the reply all bytes up to the end of the stream. */
	public static class RawWriter extends Writer {
		/**
		 * No length or header goes before the bytes; the flush pushes them out before the reply is
		 * read.
		 */
		public void writeMessage(byte[] bytes) throws IOException {
			OutputStream out = getMessageWriter().getOutputStream();
			out.write(bytes);
			out.flush();
		}
	}

	public static class RawReader extends Reader {
		public byte[] readMessage(InputStream in) throws IOException {
			// Blocks until the peer closes its side, so the reply is complete only once the
			// connection ends.
			return in.readAllBytes();
		}
	}
}
