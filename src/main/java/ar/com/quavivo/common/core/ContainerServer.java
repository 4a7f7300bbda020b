/*
 * Hosts a set of resource servers, each built from configuration parameters and kept in two maps:
 * one keyed by name and version, one listing servers per name. initialize brings up configuration,
 * logging, JNDI, the license manager and the optional scheduler, naming, messaging, workflow,
 * clustering and service components in a fixed order. It then creates and initializes the resource
 * servers, and finally the agent and alert manager. Process calls arrive as "/resource/process"
 * paths and are routed to the matching resource server; the borrowed process is handed back and
 * the naming runtime context is unbound afterwards. When the configuration changes, servers that
 * are no longer configured are stopped and newly configured ones are created and started.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.alert.AlertManager;
import ar.com.quavivo.common.clustering.ClusterManager;
import ar.com.quavivo.common.communication.CommunicationException;
import ar.com.quavivo.common.communication.CommunicationManager;
import ar.com.quavivo.common.communication.Message;
import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationAbstractFactory;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.configuration.ConfigurationListener;
import ar.com.quavivo.common.configuration.DigesterConfigurable;
import ar.com.quavivo.common.configuration.ReloadConfiguration;
import ar.com.quavivo.common.context.Context;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.LoggerAbstractFactory;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.management.Agent;
import ar.com.quavivo.common.naming.Lookup;
import ar.com.quavivo.common.naming.Naming;
import ar.com.quavivo.common.qm.QueueManager;
import ar.com.quavivo.common.scheduler.RamScheduler;
import ar.com.quavivo.common.scheduler.Scheduler;
import ar.com.quavivo.common.security.License;
import ar.com.quavivo.common.security.LicenseAbstractFactory;
import ar.com.quavivo.common.security.LicenseManager;
import ar.com.quavivo.common.services.ServiceLocator;
import ar.com.quavivo.common.util.FileUtilities;
import ar.com.quavivo.common.workflow.Workflow;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;

/**
 * Container that holds the resource servers and can execute their processes.
 */

public abstract class ContainerServer implements ConfigurationListener,CoreConstants {

	/**
	 * Maps a ResourceReference built from name and version to the ResourceServer. Every lookup
	 * here builds a new ResourceReference with the same name and version to find the entry, and a
	 * null version is the key for an unversioned lookup.
	 */
	protected HashMap		resourceServerHashMap 		= new HashMap();
	protected Configuration		configuration;
	protected ProcessContext  	theProcessContext;

	/**
	 * Set either by setReloadConfiguration or by initialize when the ReloadConfiguration flag is
	 * true; initialize starts a new reload thread only while this is null.
	 */
	protected ReloadConfiguration	reloadConfiguration 		= null;

	// resource servers grouped by name
	protected HashMap           nameResourceServerHashMap   = new HashMap(); 

	/**
	 * Created only in initialize when the NAMING flag is true. While it is null, the calls that
	 * set and unbind the runtime context around process lookups are skipped.
	 */
	protected Naming naming 			= null;	
	protected Agent agent 				= null;
	protected AlertManager alertManager = null;

	protected Scheduler scheduler 		= null;
	/**
	 * Created by initializeLicenseManager if nothing was set, whatever the Scheduler flag says.
	 */
	protected RamScheduler ramScheduler	= null;

	/**
	 * Stays null if the logger factory is null or creates no logger; see initializeLog.
	 */
	protected Logger logger 			= null;
	
	protected LicenseManager licenseManager = null;
	
	protected CommunicationManager communicationManager = null;

	/**
	 * Created only when the Messaging flag is true; executeAsync refuses to run while it is null.
	 */
	protected QueueManager queueManager = null;
	
	protected Workflow workflow = null;
	
	/**
	 * Set at the end of initialize, so it stays null if initialization throws before that point.
	 */
	protected Date serverStartUpDate = null;
	
	/**
	 * Becomes true just before the second createQueuesAndInvokers call in initialize; it can also
	 * be set from outside through setProcessesInitialized.
	 */
	protected boolean bProcessesInitialized = false;
	

	/**
	 * Registers the server in both maps. A second server with an existing name is appended to that
	 * name's list. If name and version both match an existing entry, the new server replaces it in
	 * resourceServerHashMap while the old one stays in the name list.
	 */
	public void addResourceServer(ResourceServer pResourceServer) {

		ResourceReference resourceReference = new ResourceReference();

		resourceReference.setName(pResourceServer.getName());
		resourceReference.setVersion(pResourceServer.getVersionString());

		List lstResourceServers =
			(List) this.nameResourceServerHashMap.get(pResourceServer.getName());

		if (lstResourceServers == null) {
			lstResourceServers = new ArrayList();
		}

		lstResourceServers.add(pResourceServer);

		this.nameResourceServerHashMap.put(
			pResourceServer.getName(),
			lstResourceServers);

		this.resourceServerHashMap.put(resourceReference, pResourceServer);

	}

	/**
	 * Reconciles running servers with the current configuration in two passes, first stopping and
	 * then starting. Each selection is copied into a new collection by CollectionUtils.select
	 * before any server is stopped or created, so the later removals and additions don't alter the
	 * collection being iterated. A failure stopping or starting one server is dropped so the
	 * remaining ones are still processed; only a failure reading the parameters reaches the outer
	 * catch and is logged.
	 */
	public void configurationChange() throws ConfigurationException {
		
		try {
			
			this.logger.log(Priority.INFO, "Configuration has changed... ");
			
			Collection resourceServerParameters = this.configuration.createCondition().getParameters(getResourceServerPath());
			
			Collection resourceServersToStop =  CollectionUtils.select(this.resourceServerHashMap.values(), 
					new org.apache.commons.collections.Predicate() {					
						
						public boolean evaluate(Object o) {
							
					    	ResourceServer resourceServer = (ResourceServer) o;
					    	// Don't stop resource servers that has not been configured.
					    	if (!resourceServer.isConfigurable()) {
					    		// Don't stop this resource.
					    		return false;
					    	}
					    	
							// findParameter signals absence by throwing, so the catch serves as
							// the "not found" branch. A server registered with a version is looked
							// up by both keys, e.g. "@name=orders,@version=2" appended to the
							// resource server path; if the configuration now lists only orders
							// version 3, the lookup throws and the version-2 server is stopped.
							try {
								//Verifies resource version parameters.
								if (resourceServer.getVersionString() == null) {
									// Looks up the unversioned parameter for the Resource Server
									configuration.createCondition().findParameter(
											new StringBuffer().append(
													getResourceServerPath()).append(
															"@name=").append(resourceServer.getName()).toString());
								} else {
									// Looks up the versioned parameter for the Resource Server
									configuration.createCondition().findParameter(
											new StringBuffer().append(
													getResourceServerPath()).append(
															"@name=").append(resourceServer.getName()).append(
																	",@version=").append(resourceServer.getVersionString()).toString());
								}
								// Resource Server was found, so don't stop it.
								return false;
							} catch (Exception e) {
								// Resource Server was not found, so stop it.
								return true;
							}
							
						}
						
			});
			
			CollectionUtils.forAllDo(resourceServersToStop, new Closure(){
				
				public void execute(Object o) {
					// Stop Resource Server.
					try {
						ResourceServer resourceServer = (ResourceServer) o;						
						// Stopping goes through stopResourceServer, which also removes the server
						// from both maps and detaches its configuration listener.
						stopResourceServer(resourceServer.getName(), resourceServer.getVersionString());
					} catch (Exception e) {
					}
				}
				
			});
			
			Collection resourcesToStart = 
				CollectionUtils.select(resourceServerParameters, new org.apache.commons.collections.Predicate(){

					public boolean evaluate(Object o) {

						// Picks parameters whose name and version pair has no entry in the map.
						// Because the stop pass has already removed stale servers, a server whose
						// version changed from 2 to 3 is stopped above and its version-3 parameter
						// is selected here.
						ResourceParameter resourceParameter = (ResourceParameter) o;
				        ResourceReference resourceReference = new ResourceReference();
                        resourceReference.setName(resourceParameter.getName());
                        resourceReference.setVersion(resourceParameter.getVersion());
				        if (!resourceServerHashMap.containsKey(resourceReference)) {
	                        // Resource Server was not found, so start it.
				        	return true;				        	
				        }
				        else {
	                        // Resource Server was found, so don't start it.
	                        return false;
				        }
					}
					
				});
			
			CollectionUtils.forAllDo(resourcesToStart, new Closure(){

				public void execute(Object o) {
					try {
						// Start Resource Server 
						ResourceParameter resourceParameter = (ResourceParameter)o;
						// createResourceServer registers the new server in both maps before
						// initializeResourceServer runs its license check.
						ResourceServer resourceServer = createResourceServer(resourceParameter);
						initializeResourceServer(resourceServer);						
					} catch (Exception e) {
					}
				}
				
			});

		} catch (Exception e) {
			this.logger.log(
					Priority.FATAL, "An error ocurred updating the configuration: "+e.getMessage());
			this.logger.log(Priority.DEBUG, e);
		}

	}

    /**
     * Creates and registers one server per parameter under getResourceServerPath, without
     * initializing them. A missing or invalid path leaves the container with no servers. A single
     * invalid parameter is printed and skipped, so the rest are still created.
     */
    protected void createResourceServer() {
		
		try {

			Collection aCollection =
				this.configuration.createCondition().getParameters(
					getResourceServerPath());
			
			Iterator iterator = aCollection.iterator();
			
			while (iterator.hasNext()) {
				
				try {
					
				    ResourceParameter resourceParameter = (ResourceParameter) iterator.next();
					createResourceServer(resourceParameter);	
					
				} catch (NotValidException ex) {
					ex.printStackTrace();
					// ignore it
				}
			}
		} catch (NotFoundException ex) {
			// ignore it
		} catch (NotValidException ex) {
			// ignore it
		}


    }

	/**
	 * Builds the server from the parameter's name, class name and jar file. The parameter's
	 * version is applied only when the parameter is marked versioned, and the server is registered
	 * under whatever version string it then reports. The server is registered before it is
	 * returned.
	 */
	protected ResourceServer createResourceServer(ResourceParameter resourceParameter) throws NotFoundException, NotValidException {
	    String name = resourceParameter.getName();
	    String classname = resourceParameter.getClassname();
	    String jarfile = resourceParameter.getJarfile();
	    ResourceServer resourceServer = createResourceServer(name,classname,jarfile); 
	    if (resourceParameter.getVersioned()) {
	        resourceServer.setVersionString(resourceParameter.getVersion());
	    }
        addResourceServer(resourceServer);
        return resourceServer;
	}

	/**
	 * Creates a Resource Server, loading its class from the jar file when one is given.
	 * @throws NotValidException if the Resource Server can't be created
	 */
	protected ResourceServer createResourceServer(String name, String classname, String jarFileName)
		throws NotValidException {

		try {
			ResourceServer resourceServer = null;
			// Without a jar, the class must be visible to the container's own class loader, which
			// is also handed to the server. With a jar, the value must parse as a URL, for example
			// a file: URL. A URLClassLoader is then created with the container's loader as parent,
			// so the loaded class can still see the framework classes, and that loader is given to
			// the server.
			if (jarFileName == null) {
				resourceServer = (ResourceServer) Class.forName(classname).newInstance();
				resourceServer.setClassLoader(getClass().getClassLoader());
			} else {
				URL[] jars = new URL[] { new URL(jarFileName)};
				URLClassLoader urlClassLoader = new URLClassLoader(jars, getClass().getClassLoader());
				resourceServer = (ResourceServer) urlClassLoader.loadClass(classname).newInstance();
				resourceServer.setClassLoader(urlClassLoader);
			}
			resourceServer.setName(name);
			resourceServer.setContainerServer(this);
			return resourceServer;
		} catch (Exception ex) {
			// Any reflection, URL or cast failure is printed and reported as a NotValidException
			// that carries only the original message.
			ex.printStackTrace();
			throw new NotValidException(ex.getMessage());
		}
	}

	/**
	 * Runs a process synchronously. The message's process name is a path such as
	 * "/billing/invoice", resolved by findProcess together with the message version. The message
	 * is passed in under the "MESSAGE" key and the reply is read back from the "RETURNMESSAGE"
	 * key.
	 */
	public Message execute(Message message) throws ProcessException {

		Process process = null;
		
		try {

			String name = message.getProcessName();
			  
			process = findProcess(name, message.getVersion());
			
			ProcessRequest processRequest = new ProcessRequest();
			processRequest.set("MESSAGE",message);
			process.startProcess(processRequest);
			return (Message)processRequest.get("RETURNMESSAGE"); 

		} finally {
			
			// The process is handed back even when startProcess throws. If findProcess itself
			// threw, process is still null and nothing is returned.
			if (process != null) {
				returnProcess(process);		
			}

		}
	}
	
	/**
	 * Uses the same lookup and return as execute(Message), but the request's map is added to
	 * pContext instead of a single reply being read.
	 */
	public void execute(Message pMessage, Context pContext)
		throws ProcessException {

		Process process = null;
		
		try {

			String name = pMessage.getProcessName();
			
			process = findProcess(name, pMessage.getVersion());
			
			ProcessRequest processRequest = new ProcessRequest();
			processRequest.set("MESSAGE", pMessage);

			process.startProcess(processRequest);
			
			pContext.add(processRequest.getMap());

		} finally {
			
			if(process != null)
				returnProcess(process);

		}
	}

	/**
	 * Looks up with a null version, which matches only a server registered with a null version
	 * string.
	 */
	public Process findProcess(String name) throws ProcessException {
		return findProcess(name, null);
	}

	/**
	 * Splits the path at the first slash after the leading one: "/billing/invoice" gives resource
	 * server "billing" and process "invoice", and "/billing/tax/annual" gives "billing" and
	 * "tax/annual". A path without a leading slash is rejected, and so is one like "/billing" that
	 * has no second slash. The naming runtime context is set before the process is fetched and
	 * returnProcess unbinds it, so callers pair this with returnProcess, as both execute methods
	 * do.
	 */
	public Process findProcess(String name, String version)
		throws ProcessException {

		if (name == null) {
			throw new ProcessException("Process Name is null");
		} else if (!name.startsWith("/")) {
			throw new ProcessException(
				new StringBuffer().append("Malformed Path for Process [").append(
					name).append(
					"]").toString());
		} else {

			int idx0 = 1;
			int idx = name.indexOf("/", idx0);

			if (idx == -1) {
				throw new ProcessException(
					new StringBuffer().append("Malformed Path for Process [").append(
						name).append(
						"]").toString());
			}

			String rName = name.substring(idx0, idx);
			String pName = name.substring(idx + 1);

			// Throws ProcessException when no server matches this exact name and version, before
			// the naming context is touched.
			ResourceServer resourceServer = getResourceServer(rName, version);

			if (this.naming != null) {
				this.naming.setRuntimeContext();
			}

			return resourceServer.findProcess(pName);
		}
	}

	public Object findObject(String name) throws ProcessException{
		return findObject(name,null);
	}

	/**
	 * Parses the path exactly like findProcess, including its error messages, but asks the
	 * resource server for a named object. The naming runtime context is set here, and nothing in
	 * this method unbinds it.
	 */
	public Object findObject(String name, String version)
    throws ProcessException{

		if (name == null) {
			throw new ProcessException("Process Name is null");
		} else if (!name.startsWith("/")) {
			throw new ProcessException(
				new StringBuffer().append("Malformed Path for Process [").append(
					name).append(
					"]").toString());
		} else {

			int idx0 = 1;
			int idx = name.indexOf("/", idx0);

			if (idx == -1) {
				throw new ProcessException(
					new StringBuffer().append("Malformed Path for Process [").append(
						name).append(
						"]").toString());
			}

			String rName = name.substring(idx0, idx);
			String oName = name.substring(idx + 1);

			ResourceServer aResourceServer = getResourceServer(rName, version);

			if (this.naming != null) {
				this.naming.setRuntimeContext();
			}

			return aResourceServer.getObject(oName);
		}
	}

	public Agent getAgent() {
		return this.agent;
	}

	public Configuration getConfiguration() {
		return this.configuration;
	}

	// the LoggerAbstractFactory corresponding to the container
	public abstract LoggerAbstractFactory getLoggerAbstractFactory();
	public abstract ConfigurationAbstractFactory getConfigurationAbstractFactory();
	
	/**
	 * Base configuration path of the container; createClusterManager builds its cluster condition
	 * relative to it.
	 */
	public abstract String getContainerPath();

	public ReloadConfiguration getReloadConfiguration() {
		return this.reloadConfiguration;
	}

	public ResourceServer getResourceServer(String name)
		throws ProcessException {

		// Looks up the unversioned server registered under this name, using the same
		// ResourceReference key that addResourceServer stores.
		ResourceReference resourceReference = new ResourceReference();
		resourceReference.setName(name);
		resourceReference.setVersion(null);
		ResourceServer resourceServer =
			(ResourceServer) this.resourceServerHashMap.get(resourceReference);

		if (resourceServer == null) {

			throw new ProcessException(
				new StringBuffer().append("ResourceServer is null: ").append(
					name).toString());
		}

		return resourceServer;
	}

	/**
	 * Needs an exact match on name and version, so a server registered as version "2" is not found
	 * by a lookup with version null, and the reverse also fails. A missing match throws with both
	 * values in the message.
	 */
	public ResourceServer getResourceServer(String name, String version)
		throws ProcessException {

		ResourceReference resourceReference = new ResourceReference();
		resourceReference.setName(name);
		resourceReference.setVersion(version);

		ResourceServer resourceServer =
			(ResourceServer) this.resourceServerHashMap.get(
				resourceReference);

		if (resourceServer == null) {

			throw new ProcessException(
				new StringBuffer().append(
					"ResourceServer is null name=").append(
					name).append(
					" version=").append(
					version).toString());
		}

		return resourceServer;
	}

    /**
     * Parameter path that lists the resource servers; it is read at startup by
     * createResourceServer and again on each configuration change.
     */
    public abstract String getResourceServerPath();

	/**
	 * Returns the map's values view, so servers added or stopped later show up in it.
	 */
	public Collection getResourceServers() {
		return this.resourceServerHashMap.values();
	}

	/**
	 * Runs the startup sequence, and configuration must already be set through setConfiguration.
	 * Failures in the component steps are wrapped in ProcessException and abort startup before any
	 * resource server exists; the resource server, agent and alert steps lie outside that try.
	 * Order matters: logging exists before the other steps log, JNDI is loaded before the
	 * scheduler and resource servers, and the license manager exists before resource servers
	 * register licenses.
	 */
	public void initialize() throws ProcessException {

		if (this.configuration == null) {
			throw new ProcessException("configuration is null");
		}

		try {
			if (!this.configuration.isInitialized()) {
				this.configuration.setConfigurationAbstractFactory(
						this.getConfigurationAbstractFactory());
				this.configuration.initialize();
			}
			
			// Registers this container so configuration changes reach configurationChange.
			this.configuration.addConfigurationListener(this);
			
			//creates a reload thread configuration if it has not been created yet.
			if (this.reloadConfiguration == null && configuration.createCondition().
					returnBoolean("@key=ReloadConfiguration;value",false) ) {
				// The ReloadConfiguration runs on its own named thread with this configuration
				// added to it. The null check keeps a second initialize, or one preceded by
				// setReloadConfiguration, from starting another thread.
				this.reloadConfiguration = new ReloadConfiguration();
				this.reloadConfiguration.addConfiguration(configuration);		
				Thread t = new Thread(this.reloadConfiguration, "RSFMK.ContainerServer::ReloadConfiguration");
		    	t.start();					
			}

			// this must be the first, in order to ensure that the others
			// components can be logged from the start
			initializeLog();

			// create the local default jndi context (before scheduler and resource servers!)
			this.loadJNDIProperties();

			// create the scheduler only if the container uses it
			if (this.configuration.createCondition().returnBoolean(
			    	"@key=Scheduler;value", false))
                 this.initializeScheduler();
			
			// Runs on every startup regardless of flags, and also creates the RamScheduler if none
			// was set.
			initializeLicenseManager();
			
			// create the Naming

			if ((this.configuration.createCondition().returnBoolean(
					"@key=NAMING;value",
					false)) == true) {				
				this.naming = new Naming();
				this.naming.setConfiguration(this.configuration);
				this.naming.initialize();

			}

			//create the QueueManager
			createAndInitializeQueueManager();
			//And init its queues and invokers
			createQueuesAndInvokers();
			
			//Create the workflow
			createWorkflow();
			
			//creates the ClusterManager only if the container uses clustering.
			createClusterManager();
			
			//creates the Service Locator only if the container uses it.
			initializeServices();						
			
		} catch (Exception ex) {
			// Any failure from the steps above, including a missing ClusterManager class or
			// missing service locator files, stops startup here as a ProcessException.
			throw new ProcessException(ex);
		}
		
		// Resource servers are created only after naming, messaging, workflow and services exist.
		// They are initialized in a separate pass once all of them are registered.
		this.createResourceServer(); 
		
		this.initializeResourceServers();
		
		// this must be the last, it's dependent of the context of
		// all the components
		initializeAgent();

		// Runs after the agent because the alert manager is handed the agent, which is null when
		// management is off.
		initializeAlertManager();
		
		this.serverStartUpDate = new java.util.Date();

		// mark the processes as initialized and create the queues and invokers
		bProcessesInitialized = true;			
		// The first createQueuesAndInvokers call ran before any resource server existed. This
		// second call runs after the servers are initialized and the flag is true; like the first,
		// it does nothing unless Messaging is enabled.
		try {
			this.createQueuesAndInvokers();
		} catch (Exception ex){

            // Unlike the earlier component steps, a failure here is logged as FATAL before being
            // rethrown.
            if (this.logger.isLogging(Priority.FATAL))
                this.logger.log(Priority.FATAL, ex);
			throw new ProcessException(ex);
		}
						
	}	

    /**
     * Reads a comma-separated list of properties files from PropertiesFile, for example
     * "jndi.properties,remote.properties". Each file is resolved against the framework path and
     * each loaded set is passed to Lookup.getInstance in order. The default is an empty string,
     * which yields no tokens, so no file is read. The default context is added unless
     * LoadDefaultContext is false. Any failure is logged as FATAL and startup continues, with
     * files after the failing one left unread.
     */
    protected void loadJNDIProperties() {
    	
    	// creates the (maybe local) default context initial...
    	
    	try{
    		String propertiesFileName = this.configuration.createCondition().
                      returnValue("@key=PropertiesFile;value", "");
    		
    		// PropertiesFile=jndi.properties,jndi.properties
    		StringTokenizer st = new StringTokenizer(propertiesFileName, ",");
    		
    		Properties p = null;
    		
    		while( st.hasMoreTokens() ) {
    			
    			String pFileName = st.nextToken();
    			
    		    // Each file gets a fresh Properties, so settings from one file don't carry into
    		    // the next lookup.
    		    p = new Properties();
                InputStream inputStream = null;

    		    try
                {
                	inputStream = new FileInputStream( FileUtilities.getFrameworkRelativePath(pFileName) );
                	p.load( inputStream );
                }
    		    finally {
    		    	// The stream is closed even when load fails, before the exception reaches the
    		    	// outer catch.
    		    	if (inputStream != null)
                		inputStream.close();
                }
    		    
                Lookup.getInstance(p);
    		}		

    		if ( this.configuration.createCondition().returnBoolean("@key=LoadDefaultContext;value", true)) {
    		    Lookup.getInstance().addDefualtContext();
    		}
    	
    	}catch( Exception e){
    		this.logger.log( Priority.FATAL, e);
    	}
	}

	/**
	 * Creates the ClusterManager only if the container uses clustering.
	 * 
	 */
	protected void createClusterManager() throws NotFoundException, NotValidException, ConfigurationException {
		// Does nothing unless Clustering is true. The manager's condition is found under the
		// container path, at the sub-path named by ClusterManagerConditionPath, which defaults to
		// "ClusterManager".
		if (!configuration.createCondition().returnBoolean("@key=Clustering;value",false)) {
			return;
		}
		
		Condition containerPathCondition = configuration.createCondition(getContainerPath());
		Condition clusterManagerCondition = configuration.createCondition(
				containerPathCondition,
				containerPathCondition.returnValue("@key=ClusterManagerConditionPath;value",
				"ClusterManager"));

		
		try {
			
			// The class named by ClusterManagerClass must expose a public static no-argument
			// getInstance; for a static method, invoke ignores the receiver. Any failure,
			// including a missing class, is logged and rethrown as ConfigurationException, which
			// initialize turns into a ProcessException.
			Class clusterManagerClass = Class.forName(clusterManagerCondition.returnValue("@key=ClusterManagerClass;value"));
			ClusterManager clusterManager = (ClusterManager)clusterManagerClass.getMethod("getInstance").invoke(clusterManagerClass);
			clusterManager.setCondition(clusterManagerCondition);
			clusterManager.setContainerServer(this);
			clusterManager.initialize();
		} 
		catch (Exception e) {
			logger.log(Priority.ERROR,e);
			throw new ConfigurationException(e.getMessage());
		}
	}

	/**
	 * Uses the QueueManager created by createAndInitializeQueueManager. Both methods guard on the
	 * same Messaging flag, so during initialize queueManager is set whenever this gets past the
	 * check.
	 */
	protected void createQueuesAndInvokers() throws NotFoundException, NotValidException, ConfigurationException {
	    //check for messaging.
		if (!configuration.createCondition().returnBoolean("@key=Messaging;value",false)) {
			return;
		}
		
		queueManager.createQueues();
		queueManager.createProcessInvokers();
	}

	/**
	 * Creates the manager and then initializes it without queues or invokers;
	 * createQueuesAndInvokers adds those in separate calls.
	 */
	protected void createAndInitializeQueueManager() throws NotFoundException, NotValidException, ConfigurationException {
	    //check for messaging.
		if (!configuration.createCondition().returnBoolean("@key=Messaging;value",false)) {
			return;
		}
		
		this.createQueueManager();
		this.initializeQueueManager();				
	}
	
    /**
     * Does nothing unless ServiceLocator is true. The locator's configuration files default to
     * "servicelayer.xml" and "conf-rules/servicelayer-rules.xml" relative to the framework path. A
     * failure building the DigesterConfigurable is reported as a ConfigurationException with a
     * fixed message, and the cause is dropped.
     */
    private void initializeServices() throws Exception {
        Condition condition = configuration.createCondition();
        
        if (!condition.returnBoolean("@key=ServiceLocator;value",false)) {
            return;
        }
        
        DigesterConfigurable configurable = null;
        try{
            configurable = new DigesterConfigurable(
                    FileUtilities.getFrameworkRelativePath(condition.returnValue("@key=ServiceLocatorFile;value","servicelayer.xml")),
                    FileUtilities.getFrameworkRelativePath(condition.returnValue("@key=ServiceLocatorRuleFile;value","conf-rules/servicelayer-rules.xml")));
        }catch(Exception e){
            throw new ConfigurationException("Configuration files not found.");
        }      
    
        // The static ServiceLocator is configured here, before any getInstance call below.
        ServiceLocator.setConfigurable(configurable);
        ServiceLocator.setLoggerAbstractFactory(getLoggerAbstractFactory());	
        ServiceLocator.setConfigurationAbstractFactory(FrameworkBuilder.getConfigurationAbstractFactory());	
        
        // ServiceLocatorUserPropertiesFile=true : the properties files are loaded explicitly,
        // otherwise default local jndi properties are used
        if ( condition.returnBoolean("@key=ServiceLocatorUserPropertiesFile;value", false))
        {
        	
        	// Uses the same file loop as loadJNDIProperties, but the default here is
        	// "jndi.properties" and a failure propagates to initialize instead of being logged.
        	String propertiesFileName = condition.returnValue("@key=PropertiesFile;value", "jndi.properties");
    		
    		// PropertiesFile=jndi.properties,jndi.properties
    		StringTokenizer st = new StringTokenizer(propertiesFileName, ",");
    		
    		Properties p = null;
    		
    		while( st.hasMoreTokens() ) 
    		{    			
    			String pFileName = st.nextToken();    			
    		    p = new Properties();
                InputStream inputStream = null;
    		    try
                {
                	inputStream = new FileInputStream( FileUtilities.getFrameworkRelativePath(pFileName) );
                	p.load( inputStream );
                }
    		    finally {
    		    	if (inputStream != null)
                		inputStream.close();
                }    		    
                Lookup.getInstance(p);
    		}		
    		
    		// p is non-null only after at least one file was loaded, so an empty list skips
    		// ServiceLocator.getInstance.
    		if ( p != null)
    			ServiceLocator.getInstance();
        }
        else
        {
        	// use default jndi properties for local                   
    		Properties p = new java.util.Properties();
    		// Without user files, the locator gets fixed properties that point at a naming service
    		// on localhost.
    		p.put("java.naming.provider.url",         "localhost");
    		p.put("java.naming.factory.initial",      "org.jnp.interfaces.NamingContextFactory");
    		p.put("java.naming.factory.url.pkgs",     "org.jboss.naming:org.jnp.interfaces"); 
    		ServiceLocator.getInstance(p);        			        	
        }
                
    }
    
    /**
     * Creates the <code>QueueManager</code> only if the container has 
     * been configured for it.
     * 
     */
	protected void createQueueManager() throws NotFoundException, NotValidException, ConfigurationException {
	    
	    //check for messaging.
		if (!configuration.createCondition().returnBoolean("@key=Messaging;value",false)) {
			return;
		}
		// Rechecking Messaging lets this method be called on its own. The manager is bound to this
		// container before initializeQueueManager runs.
		queueManager = new QueueManager();
		queueManager.setContainerServer(this);
		
	}
	

	protected void initializeQueueManager() throws NotFoundException, NotValidException, ConfigurationException {
	    
	    //check for messaging.
		if (!configuration.createCondition().returnBoolean("@key=Messaging;value",false)) {
			return;
		}	
		// Initialization here leaves the creation of queues and process invokers to
		// createQueuesAndInvokers.
		queueManager.initializeWithoutCreatingQueuesAndInvokers();		
	}
	
	protected void createWorkflow() throws NotFoundException, NotValidException, ConfigurationException {
		// Does nothing unless Workflow is true. It runs before resource servers are created, so
		// getWorkflow already returns the workflow when they are initialized.
		if (!configuration.createCondition().returnBoolean("@key=Workflow;value",false)) {
			return;
		}
		workflow = new Workflow();
		workflow.setContainerServer(this);
		workflow.initialize();
	}
	
    protected void initializeLicenseManager() throws ConfigurationException{
    	// Creates the RamScheduler only if none was set, so one supplied through setRamScheduler
    	// before initialize is kept.
    	if(ramScheduler==null)
			initializeRamScheduler();
    	licenseManager = new LicenseManager();
    	licenseManager.setContainerServer(this);
    	licenseManager.initialize();
    }
    
    protected void initializeScheduler() {
    	// Called from initialize only when the Scheduler flag is true; otherwise scheduler stays
    	// null and getScheduler returns null.
    	scheduler = new Scheduler();
    	scheduler.setContainer(this);
    	scheduler.setConfiguration(this.configuration);
    	scheduler.initialize();
    }
    
    protected void initializeRamScheduler() {
    	ramScheduler = new RamScheduler();
    	ramScheduler.setContainer(this);
    	ramScheduler.setConfiguration(this.configuration);
    	ramScheduler.initialize();
    }

    /**
     * Returns early and leaves logger null when there is no factory or the factory creates no
     * logger. Otherwise the logger reads its settings from a condition on the container
     * configuration and logs the framework version at FATAL priority.
     */
    protected void initializeLog() {
        LoggerAbstractFactory factory = 
            this.getLoggerAbstractFactory();

        // if has not abstract factory returns
        if (factory == null)
            return;

        // otherwise creates the Logger
        this.logger = factory.createLog();
        
        // if still null returns
        if (this.logger == null)
            return;
           
		this.logger.setCondition(
				this.configuration.createCondition());
        this.logger.initilize();

		this.logger.log(Priority.FATAL, "Rs-Framework version: 2.1.11");
    }

    protected void initializeAgent() {
    	// Management has no default here, so a missing key throws and is treated as false. Agent
    	// initialization failures are printed and swallowed, which leaves agent set even if its
    	// initialization failed.
    	boolean bManagement = false;
    	try{
    		bManagement = this.configuration.createCondition().returnBoolean(
    				"@key=Management;value"); 
    	}catch(Exception e ){
    	}
    	
    	if ( bManagement == false )
    		return;
    	
    	this.agent = new Agent();
        this.agent.setConfiguration(this.configuration);
        this.agent.setContainerServer(this);
        
        try{
            this.agent.initialize();
        }catch(Exception e ){
        	e.printStackTrace();
        }
    }
    
    
    protected void initializeAlertManager() {
    	// AlertManager is read the same way as Management. The shared AlertManager instance is
    	// given the agent, workflow and logger, any of which may be null when the matching feature
    	// is off. An initialization failure is logged as ERROR and startup continues.
    	boolean bAlertParameter = false;
    	try{
    		bAlertParameter = this.configuration.createCondition().returnBoolean(
    				"@key=AlertManager;value"); 
    	}catch(Exception e ){
    		// manage the notEvaluate
    	}
    	
    	if ( bAlertParameter == false )
    		return;
    	
    	
    	this.alertManager = AlertManager.getInstance();
    	
        this.alertManager.setConfiguration(this.configuration);
        this.alertManager.setContainerServer(this);
        this.alertManager.setAgent(this.agent);
        this.alertManager.setWorkflow(this.workflow);
        this.alertManager.setLogger(this.logger);
        
        try{
            this.alertManager.initialize();
        }catch(Exception e ){
        	logger.log(Priority.ERROR, e);
        }
    }
    

	protected void initializeResourceServers() {

		// Initializes every registered server in map order, which need not be the order they were
		// created in.
		Collection resourceServers = getResourceServers();

		Iterator resources = resourceServers.iterator();
		while (resources.hasNext()) {
			ResourceServer resourceServer = (ResourceServer) resources.next();
            initializeResourceServer(resourceServer);
		}
	}

    /**
     * Each server must supply a license factory and a non-null license; otherwise the problem is
     * logged as FATAL and the server stays registered but uninitialized. The server is initialized
     * before its license is validated because the license takes the server's logger and
     * configuration. If validation or postInitialize throws, the server is stopped and no license
     * is attached or registered; this method does not remove it from the maps.
     */
    protected void initializeResourceServer(ResourceServer resourceServer) {
        // find the licenseAbstractFactory
        LicenseAbstractFactory licenseAbstractFactory = 
            resourceServer.getLicenseAbstractFactory();

        // if has not abstract factory returns
        if (licenseAbstractFactory == null)
        {
            this.logger.log(Priority.FATAL, "ResourceServer " 
                + resourceServer.getName() 
                + " the licenseAbstractFactory is null");
            return;
        }

        // otherwise creates the License
        License license = licenseAbstractFactory.createResourceLicense();

        // if still null returns
        if (license == null)
        {
            this.logger.log(Priority.FATAL, "ResourceServer " 
                + resourceServer.getName() 
                + " the license is null");
            return;
        }

        license.setLicensee(resourceServer);
        
        resourceServer.initialize();
        license.setLogger(resourceServer.getLogger());

        try {
            license.setConfiguration(resourceServer.getConfiguration());
            // validate runs before postInitialize, so a server with a failed license is stopped
            // before its post-initialization step.
            license.validate();
            resourceServer.postInitialize();
            resourceServer.setLicense(license);
        } catch (Exception exception){
            try{
                resourceServer.stopResourceServer();
            }catch(ProcessException processException){
                this.logger.log(Priority.FATAL, processException);
            }
            return;
        }
        
		// Only servers that passed validation reach this call, and it needs the license manager
		// built by initializeLicenseManager.
		this.licenseManager.registerLicense(license);
		
    }

	/**
	 * Hands the process back to its own resource server under its own name, then unbinds the
	 * naming runtime context that findProcess set.
	 */
	public void returnProcess(Process process) throws ProcessException {
		
		process.getResourceServer().returnProcess(process.getNameString(), process);
		
		if (this.naming != null) {
			this.naming.unbindRuntimeContext();
		}
		
	}

	public void returnProcess(String name, Process process) throws ProcessException {
		// The name argument is ignored and the process's own name is used.
		returnProcess(process);
	}

	public void setAgent(Agent pAgent) {
		this.agent = pAgent;
	}

	public void setConfiguration(Configuration pConfiguration) {
		this.configuration = pConfiguration;
	}


	public void setNaming() {
		// Lets callers bind the naming runtime context themselves, as findProcess and findObject
		// do before a lookup.
		if (this.naming != null) {
			this.naming.setRuntimeContext();
		}		
	}

	public void setReloadConfiguration(ReloadConfiguration reloadConfiguration) {

		this.reloadConfiguration = reloadConfiguration;

	}

	/**
	 * Throws ProcessException if nothing is registered under this exact name and version. The
	 * server is stopped before it is removed, so if stopping throws, it stays in both maps. The
	 * name's list stays in nameResourceServerHashMap even when it becomes empty.
	 */
	public void stopResourceServer(String name, String version) throws ProcessException {

		ResourceServer resourceServer = getResourceServer(name, version);
        resourceServer.stopResourceServer();
		ResourceReference resourceReference = new ResourceReference();
		resourceReference.setName(name);
		resourceReference.setVersion(version);
		resourceServerHashMap.remove(resourceReference);
		// Detaches the server from its configuration so later changes no longer reach it.
		resourceServer.getConfiguration().removeConfigurationListener(resourceServer);
		List resourceServers = (List)this.nameResourceServerHashMap.get(name);
		if (resourceServers != null) {
			resourceServers.remove(resourceServer);
		}
		resourceServer = null;
	}

	public Scheduler getScheduler() {
		return this.scheduler;
	}

	public Message sendMessage(String communicationName, Message message)	throws ProcessException, CommunicationException {
		// Delegates to the CommunicationManager supplied through setCommunicationManager; nothing
		// in this class creates one.
		return communicationManager.sendMessage(communicationName, message);		
	}

	/**
	 * @param communicationManager The communicationManager to set.
	 */
	public void setCommunicationManager(CommunicationManager communicationManager) {
		this.communicationManager = communicationManager;
	}

	public Logger getLogger() {
		return logger;
	}

	public QueueManager getQueueManager() {
		return queueManager;
	}
	
	public Workflow getWorkflow() {
		return workflow;
	}

	public Date getServerStartUpDate() {
		return serverStartUpDate;
	}
	
	/**
	 * Executes a Process asynchronically by sending a message to the queue with
	 * its name.
	 * 
	 * @param message The message that must be sent.
	 * @throws ProcessException If there is no queueManager.
	 */
	public void executeAsync(Message message) throws ProcessException {
		
		// The process name becomes the queue name, so a message for "/billing/invoice" goes to the
		// queue of that name. The message is wrapped under "MESSAGE" as in execute, and no reply
		// is returned.
		String name = message.getProcessName();
		
		if(queueManager==null)
			throw new ProcessException("queueManager is null");

		ProcessRequest preq = new ProcessRequest();
		preq.set("MESSAGE", message);			  
		queueManager.sendMessage(name, preq);
	}
	
	public RamScheduler getRamScheduler() {
		return ramScheduler;
	}
	
	public void setRamScheduler(RamScheduler aRamScheduler) {
		ramScheduler = aRamScheduler;
	}
	
	/**
	 * Gets the Communication Manager.
	 */
	public CommunicationManager getCommunicationManager(){
		return this.communicationManager;
	}
		
	public AlertManager getAlertManager()
	{
		return this.alertManager;
	}
	
	public void setAlertManager(AlertManager manager)
    {
	    alertManager = manager;
    }
	
	/**
	 * Gets a collection with all scheduled processes
	 * @return an <code>Process</code> collection.
	 */

	public Collection getScheduledProcess(){
        // Collects the scheduled processes of every registered server into a new list, so changes
        // to the result don't affect the servers' own collections.
        Iterator i = this.resourceServerHashMap.values().iterator();
        List lst = new ArrayList();

	    while(i.hasNext()){
	        ResourceServer rs = (ResourceServer)i.next();
	        lst.addAll( rs.getScheduledProcess() );
	    }

	    return lst;
	}
	
	public boolean haveProcessesBeenInitialized()
	{
	    // True once initialize has finished its resource server, agent and alert steps, unless it
	    // was changed through setProcessesInitialized.
	    return( bProcessesInitialized );
	}

	public void setProcessesInitialized(boolean b)
	{
	    bProcessesInitialized = b;
	}	
	
}
