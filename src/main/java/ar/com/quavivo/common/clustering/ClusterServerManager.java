package ar.com.quavivo.common.clustering;

import ar.com.quavivo.common.clustering.exception.ClusterException;
import ar.com.quavivo.common.clustering.exception.ClusterStateException;
import ar.com.quavivo.common.clustering.metric.NodeMetricHelper;
import ar.com.quavivo.common.clustering.parameter.ClusterParameter;
import ar.com.quavivo.common.clustering.state.ClusterNodeState;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.threading.BaseThreadPool;
import ar.com.quavivo.common.threading.ThreadCreationLimitExceededException;
import ar.com.quavivo.common.threading.WorkerContentException;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jgroups.ChannelClosedException;
import org.jgroups.ChannelException;
import org.jgroups.ChannelNotConnectedException;
import org.jgroups.JChannel;
import org.jgroups.blocks.DistributedHashtable;
import org.jgroups.stack.IpAddress;

public class ClusterServerManager extends ClusterManager implements DistributedHashtable.Notification {

	/**
	 * Current instance for class
	 */
	private static ClusterServerManager instance = null;


	/**
	 * Holds the HashTable object responsable for firing an initial notification
	 * when the channel of communication has been established, allowing any
	 * Notifier to start working 
	 */
	protected DistributedHashtable clusterInfoHashtable = null;

	
	/**
	 * Name of the group to which the channel will be connected 
	 */
	private String groupName;


	/**
	 * Object responsible for solving the current state of the cluster
	 */
    private ClusterNodeState state;


	/**
	 * Logger object
	 */
	private Logger logger;
    
	/**
	 * Metric helper used to obtain the current metric corresponding to this node
	 */
	private NodeMetricHelper metricHelper = null;
	
	
	private List nodeList = null;

	
	/**
	 * Reference to the worker content used to schedule publication of metric and online date
	 */
	static DistributedStatesHashTableWorkerContent _distributedStatesHashTableWorkerContent;


	/**
	 * Returns the current instance of this object (Singleton). If this object has not been created, the method
	 * creates the instance for the first time
	 */
	public static ClusterServerManager getInstance() throws ClusterException {
		// The lazy creation is not synchronized; concurrent first calls can build two managers.
		try {
			if (instance == null) {
				instance = new ClusterServerManager();
			}
			
			return instance;
		} catch (ConfigurationException _exception) {
			_exception.printStackTrace();
			
			throw new ClusterException(
				"Couldn't get instance of ClusterServerManager: "
					+ _exception.getMessage());
		}
	}



	/**
	 * Starts the management of the distributed states hashtable
	 */
	private static void startDistributedStatesHashTable()
		throws ClusterException {
		BaseThreadPool _genericPoolableThreadPool = new BaseThreadPool();

		// The pool must exist before the worker content is submitted; createChannelConnection sets
		// that content.
		_genericPoolableThreadPool.initialize(
			1,
			1,
			2,
			10,
			60000,
			300,
			5000);

		try {
			_genericPoolableThreadPool.run(_distributedStatesHashTableWorkerContent);
		} catch (ThreadCreationLimitExceededException _exception) {
			// Relies on the singleton already existing, which holds when this runs from
			// initialize.
			instance.getLogger().log(Priority.ERROR, _exception);

			throw new ClusterException(
				"Couldn't run _genericPoolableThreadPool: "
					+ _exception.getMessage());
		} catch (WorkerContentException _exception) {
			instance.getLogger().log(Priority.ERROR, _exception);

			throw new ClusterException(
				"Couldn't run using _distributedStatesHashTableWorkerContent: "
					+ _exception.getMessage());
		}
	}


	/**
	 * Constructor for this object
	 */
	private ClusterServerManager() throws ConfigurationException {		
		logger = Logger.getLogger("ar.com.quavivo.common.clustering");
		logger.log(Priority.INFO, "ClusterServerManager created");		
	}



	/**
	 * Creates a communication channel with the group of servers 
	 */
	private void createChannelConnection()
		throws ConfigurationException, NotFoundException, NotValidException, ChannelException {
		// Falls back to a default group name when none is configured.
		String _groupName =
			condition.returnValue("@key=GroupName;value", "RS-ServersGroup-HARDCODED");

		int _iTimeout = 
			condition.returnInt("@key=Timeout;value", 15000);

		try {
			File _protocolsConfigurationFile =
				condition.returnFile(
					"@key=ProtocolsConfigurationFile;value",
					"state-transfer.xml-HARDCODED");

			// If the protocols file is missing or the channel fails, the inline stack below is
			// used instead.
			initialize(
				_protocolsConfigurationFile,
				_groupName,
				false,
				_iTimeout);
		} catch (Exception _exception) {
			logger.log(Priority.WARNING,
				"Protocols configuration file not found. Using default configuration");

			String _propertiesString =
				"UDP(mcast_addr=228.8.8.8;mcast_port=45566;ip_ttl=32;mcast_send_buf_size=150000;mcast_recv_buf_size=80000):"
					+ "PING(timeout=2000;num_initial_members=3):"
					+ "MERGE2(min_interval=5000;max_interval=10000):"
					+ "FD_SOCK:"
					+ "VERIFY_SUSPECT(timeout=1500):"
					+ "pbcast.NAKACK(gc_lag=50;retransmit_timeout=300,600,1200,2400,4800):"
					+ "UNICAST(timeout=5000):"					
					+ "pbcast.STABLE(desired_avg_gossip=20000):"
					+ "FRAG(frag_size=4096;down_thread=false;up_thread=false):"
					+ "pbcast.GMS(join_timeout=5000;join_retry_timeout=2000;shun=false;print_local_addr=true):"
					+ "pbcast.STATE_TRANSFER";

			initialize(_propertiesString, _groupName, false, _iTimeout);
		}

		// The worker content has to be created here, before startDistributedStatesHashTable runs
		// it.
		_distributedStatesHashTableWorkerContent = new DistributedStatesHashTableWorkerContent();
	
		logger.log(Priority.INFO,
			"ClusterServerManager has been initialized correctly");
	}


	/**
	 * Called whenever an entry is set or modified
	 */
	public void entrySet(Object key, Object value) {

		if (logger.isLogging(Priority.DEBUG))
			logger.log(
				Priority.DEBUG,
				"New entry for key: " + key + ", value: " + value);
	}


	/**
	 * Called whenever an entry is removed
	 */
	public void entryRemoved(Object key) {

		if (logger.isLogging(Priority.DEBUG))
			logger.log(Priority.DEBUG, "Key: " + key + " removed");

		// Checks the lower-cased key but removes the original key, so the two only agree on keys
		// that are already lower case.
		if (clusterInfoHashtable.containsKey(key.toString().toLowerCase())) {
			clusterInfoHashtable.remove(key);
		}
	}


	/**
	 * Fired when the current view changes
	 */
	public void viewChange(Vector joined, Vector left) {

		try {
			Logger _logger = Logger.getLogger(getClass());

			if (_logger.isLogging(Priority.DEBUG))
				_logger.log(Priority.DEBUG,
					"\n\n" +
				"\n__________________________________________________________" +
				"\nNew members: " + joined + ", left members: " + left +
				"\n__________________________________________________________");
		} catch(ConfigurationException e) {}

		// Removes the current cluster node information from the DistributedStatesHashtable
		Iterator iter = left.iterator();

		// Each departed member's entry is keyed by its address string and dropped from the shared
		// table.
		while (iter.hasNext()) {
			IpAddress _ipAddress = (IpAddress) iter.next();

			// Removal goes through the underscore method, which acts only on this node's copy of
			// the table.
			clusterInfoHashtable._remove(_ipAddress.toString());
		}
	}


	/**
	 * Called when the contents have been set (e.g. after receiving state form other node)
	 */
	public void contentsSet(Map m) {}


	/**
	 * Called when the content has been cleared
	 */
	public void contentsCleared() {}


	/**
	 * Returns the distributed states hashtable of the cluster
	 */
	public DistributedHashtable getClusterInfoHashtable() {
		return clusterInfoHashtable;
	}


	/**
	 * This method provides a communication hashtable to the object that needs this functionality in order to avoid
	 * the creation of another channels
	 */
	public void setStatesDistributedHashTable(DistributedHashtable _hashtable) {
		clusterInfoHashtable = _hashtable;
	}

	
	/**
	 * Sets this object as notifier of changes in the ClusterInfoHashtable
	 */
	public void setNotifier() throws ChannelClosedException, ChannelNotConnectedException {
		// The hashtable must already exist from initialize or setStatesDistributedHashTable.
		clusterInfoHashtable.addNotifier(this);
	}

	/**
	 * This method provides a configured object that connects to the servers cluster
	 */
	public void initialize(
		String _properties,
		String _groupName,
		boolean _persist,
		long _timeout)
		throws ChannelException {
		groupName = _groupName;

		JChannel _channel = new JChannel(_properties);
		// Option 4 is set to true before connecting, since the table is created on this channel
		// right after.
		_channel.setOpt(4, Boolean.TRUE);

		clusterInfoHashtable =
			new DistributedHashtable(_channel, _persist, _timeout);
		// The table is created before connecting so it is attached to the channel before group
		// traffic arrives, and start then waits up to the timeout for state.
		_channel.connect(_groupName);

		clusterInfoHashtable.start(_timeout);
	}


	/**
	 * This method provides a configured object that connects to the servers cluster
	 */
	public void initialize(
		File _protocolsConfigurationFile,
		String _groupName,
		boolean _persist,
		long _timeout)
		throws ChannelException {
		groupName = _groupName;

		JChannel _channel = new JChannel(_protocolsConfigurationFile);
		_channel.setOpt(4, Boolean.TRUE);

		clusterInfoHashtable =
			new DistributedHashtable(_channel, _persist, _timeout);
		_channel.connect(_groupName);

		clusterInfoHashtable.start(_timeout);

		// Uses the singleton's logger, so this overload expects getInstance to have been called
		// already.
		instance.getLogger().log(Priority.INFO, "ClusterServerManager initialized");
	}

	
	/**
	 * Sets the current used state in order to obtain available nodes 
	 */
	public void setState(ClusterNodeState _state) {
		state = _state;
	}
	
	
	/**
	 * Returns the current used state in order to obtain available nodes
	 */
	public ClusterNodeState getState() {
		// A failed creation leaves state null, and that null is what gets returned.
		if (state == null)
			createState();
		
		return state;
	}
	
	
	/**
	 * Proceeds to create the ClusterNodeState object used to obtain the list of available
	 * nodes from the cluster. This method looks for a particular class name first, then if it finds it, proceeds
	 * to create an instance of it. The state is used to find the set of cluster nodes available at the very moment
	 * that getAvailableNodes() is called. Dynamic attributes like metrics or memory requirements must
	 * be attached to the state in order to make it operative. Non dynamic (static) atributes are
	 * to be directly provided into the Parameter object
	 */
	private void createState() {
		try {
			String _stateClassString =
				condition.returnValue(
					"@key=ClusterState;value",
					"ar.com.quavivo.common.clustering.state.AdaptativeClusterClientState");

			state =
				(ClusterNodeState) Class
					.forName(_stateClassString)
					.newInstance();
		} catch (Exception e) {
			// The message text says metric helper although this step creates the state.
			logger.log(Priority.ERROR,
				"Couldn't create metric helper: " + e.getMessage());
			logger.log(Priority.ERROR, e);
		}
	}
	
	
	/**
	 * Returns a list of available nodes. The parameter is useful in order to determine and retrieve
	 * non dynamic (static) attributes like memory/media requierements
	 */
	public List getAvailableNodes(ClusterParameter _parameter) throws ClusterException, ClusterStateException {		
		// The state is refreshed with the parameter before the list is read, so the list reflects
		// current metrics; getState creates the state when it does not exist yet.
		getState().update(_parameter);
		
        return state.getAvailableNodeList(_parameter);
	}
	
	
	/**
	 * Returns the metric helper object used to obtain the current metric of this node
	 */
	public NodeMetricHelper getMetricHelper() {
		return metricHelper;
	}

	
	/**
	 * Sets the metric helper object used to obtain the current metric of this node
	 */
	public void setMetricHelper(String _class) {
		try {
			// Errors here are only printed, so metricHelper can stay null and createMetricHelper
			// does not see the failure.
			metricHelper = (NodeMetricHelper) Class.forName(_class).newInstance();
			metricHelper.initialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	/**
	 * Returns the list of cluster nodes
	 */
	public List getNodeList() {
		return nodeList;
	}

	
	/**
	 * Sets the list of cluster nodes
	 */
	public void setNodeList(List list) {
		nodeList = list;
	}

		
	/**
	 * Initialization method for performing auxiliary configuration needed by this class
	 */	
	public void initialize() throws ConfigurationException {		
		// The metric helper is built before the channel so the node can report a metric once it
		// joins the group.
		createMetricHelper();
			
		try {			
			createChannelConnection();
			
			startDistributedStatesHashTable();			
		} catch(Exception _exception) {
			logger.log(Priority.ERROR, _exception);
			
			throw new ConfigurationException("Couldn't create group channel connection: " + _exception.getMessage());
		}		
	}



	/**
	 * Creates helper object used for obtain the current metric of this node 
	 */
     private void createMetricHelper() throws ConfigurationException {
     	try {
     		String _metricHelper =
				condition.returnValue(
					"@key=MetricHelper;value",
					"ar.com.quavivo.vtol.clustering.metric.ClusterNodeMetricTEST1");
					
			setMetricHelper(_metricHelper);	
     	} catch(Exception e) {
     		logger.log(Priority.ERROR, e);
     		
     		throw new ConfigurationException("Couldn't create metric helper: " + e.getMessage());
     	}
     }


	/**
	 * Returns the logger used by this object
	 */
	public Logger getLogger() {
		return logger;
	}

	
	/**
	 * Returns the metric corresponding to this node
	 */
	public long getMetric() {
		long _metric = 0;
		
		try {
			// Any failure, including a missing helper, is logged and gives a metric of 0.
			_metric = getMetricHelper().getMetric();
		} catch (Exception _exception) {
			logger.log(Priority.ERROR, _exception);
		}
		
		return _metric;
	}


}
