package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.Parameter;

/**
 * 
 * The resource parameter class is according to the infraestructure parameters. 
 * The parameters are stored in the configuration file of the application in the 
 * ResourceServer tag.
 * 
 */
public class ResourceParameter extends Parameter{
	
	/**
	 * Identifies the resource within the ResourceServer tag; together with version it forms the
	 * key under which the collection stores this parameter.
	 */
	protected String name;
	protected String configurationfile;
	protected String configurationrulesfile;
	protected String classname;
	/**
	 * Plain flags read from and written to configuration; this class attaches no behaviour to
	 * them.
	 */
	protected boolean bRuntime = false;
	protected boolean bStart = false;
	protected boolean bStatus = false;
	protected boolean bPooleable = false;
	/**
	 * Number of processes to initialize; the class itself never checks it for range.
	 */
	protected int iCount = 0;
	/**
	 * Initial count for a pooleable resource; kept separate from iCount and never compared with it
	 * here.
	 */
	protected int iInitilize = 0;
	protected boolean bVersioned = false;
	/**
	 * Null means unversioned; the collection builds its lookup key from name and version together.
	 */
	protected String version = null; 
	protected String jarfile = null;
	/**
	 * Copied into ResourceServer by readConfiguration; when false, configuration change callbacks
	 * return at once.
	 */
	protected boolean bConfigurable = false;
	/**
	 * Defaults to true, so a resource is managed unless the configuration turns it off.
	 */
	protected boolean bManagement = true;

	/**
	 * @see java.lang.Object#equals(Object)
	 * @param _object the object to compare
	 * @return true if the object is equal with other instance, false otherwise
	 */
	public boolean equals(Object _object) { 
		// Every instance equals every other object, including those of other types, so this class
		// must never serve as a key or be de-duplicated by equality.
		return true; 
	}
	
	/**
	 * Returns the classname instance to manage the Resource
	 * @return the classname instance to manage the Resource
	 */
	public String getClassname() {
		return classname;
	}
	/**
	 * Returns the value for the configuration enable or not for the ProcessProxies.
	 * @return the boolean value for the configuration enable or not for the ProcessProxies.
	 */
	public boolean getConfigurable() {
		return bConfigurable;
	}
	/**
	 * Returns the name if the configuration file associated.
	 * @return the name if the configuration file associated.
	 */
	public String getConfigurationfile() {
		return configurationfile;
	}
	/**
	 * Returns the number of process to initialize.
	 * @return the number of process to initialize.
	 */
	public int getCount() {
		return iCount;
	}
	/**
	 * Returns the value of the initial count of pooleable Process 
	 * @return the value of the initial count of pooleable Process
	 */
	public int getInitilize() {
		return iInitilize;
	}
	/**
	 * Returns the jar file associated.
	 * @return the jar file associated.
	 */
	public String getJarfile() {
		return jarfile;
	}
	/**
	 * Returns a boolean for enable or not the management for the resource
	 * server 
	 * @return a boolean for enable or not the management for the resource
	 * server 
	 */
	public boolean getManagement() {
		return bManagement;
	}
	/**
	 * Returns the name of the resource.
	 * @return the name of the resource.
	 */
	public String getName() {
		return name;
	}
	/**
	 * Fixed entity name for this parameter type, not derived from any field.
	 */
	public String getNameEntity() {
		return "resource";
	}
	/**
	 * Returns a boolean indicating the pool feature.
	 * @return the boolean value of the pool feature.
	 */
	public boolean getPooleable() {
		return bPooleable;
	}
	public boolean getRuntime() {
		return bRuntime;
	}

	public boolean getStart() {
		return bStart;
	}

	public boolean getStatus() {
		return bStatus;
	}

	/**
	 * Returns the version of the Resource.
	 * @return the version of the Resource.
	 */
	public String getVersion() {
		return version;
	}

	public boolean getVersioned() {
		return bVersioned;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 * @return the hashCode for the object. 
	 */
	public int hashCode() {
		// Constant hash kept consistent with equals, which always returns true; all instances fall
		// into the same hash bucket.
		return 0;
	}
/**
 * Same value as getConfigurable; both accessors read bConfigurable.
 */
public boolean isConfigurable() {
	return bConfigurable;
}
/**
 * Same value as getManagement; both accessors read bManagement.
 */
public boolean isManagement() {
	return bManagement;
}
	/**
	 * Returns a boolean indicating the versioned attribute of the Resource.
	 * @return a boolean indicating the versioned attribute of the Resource.
	 */
	public boolean isVersioned() {
		return bVersioned;
	}
public void setClassname(String aClassName) {
	classname = aClassName;
}
public void setConfigurable(boolean newConfigurable) {
	bConfigurable = newConfigurable;
}
public void setConfigurationfile(String aConfigurationFile) {
	configurationfile = aConfigurationFile;
}
public void setCount(int newCount) {
	iCount = newCount;
}
public void setInitilize(int newInitilize) {
	iInitilize = newInitilize;
}
public void setJarfile(String newJarfile) {
	jarfile = newJarfile;
}
public void setManagement(boolean newManagement) {
	bManagement = newManagement;
}
public void setName(String aName) {
	name = aName;
}
public void setPooleable(boolean newPooleable) {
	bPooleable = newPooleable;
}
public void setRuntime(boolean newRuntime) {
	bRuntime = newRuntime;
}
public void setStart(boolean newStart) {
	bStart = newStart;
}
public void setStatus(boolean newStatus) {
	bStatus = newStatus;
}
public void setVersion(String newVersion) {
	version = newVersion;
}
public void setVersioned(boolean newVersioned) {
	bVersioned = newVersioned;
}
/**
 * Read by ResourceServer alongside the configuration file to build the resource's own
 * configuration.
 */
public String getConfigurationrulesfile() {
	return configurationrulesfile;
}
/**
 * @param configurationrulesfile The configuration rules file to set.
 */
public void setConfigurationrulesfile(String configurationrulesfile) {
	this.configurationrulesfile = configurationrulesfile;
}
}
