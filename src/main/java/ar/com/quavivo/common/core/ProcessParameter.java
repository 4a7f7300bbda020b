/*
 * Holds the settings of one configured process, which ProcessProxy, PoolProcessProxy and Process
 * read after a condition lookup. The class name is instantiated by reflection. The status and
 * start flags gate creation and startup, the two counts size the pool, and the configuration file
 * decides whether the process loads its own configuration.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.Parameter;

public class ProcessParameter extends Parameter {
    protected String name;
    /**
     * When non-null, Process.readConfiguration loads this file instead of cloning the server
     * configuration.
     */
    protected String configurationfile;
    protected String classname;
    /**
     * Class name of a Monitor that ProcessProxy instantiates at most once per proxy.
     */
    protected String monitor;
    protected String monitorfields;
    protected String statusfields;
    protected boolean bRuntime = false;
    /**
     * When true, ProcessProxy.createProcess calls startProcess right after initialize.
     */
    protected boolean bStart = false;
    /**
     * Must be true for ProcessProxy.createProcess to return a process; otherwise it throws.
     */
    protected boolean bStatus = false;
    protected boolean bPooleable = false;
    /**
     * PoolProcessProxy uses it as the pool's maximum count; that proxy falls back to 20 only when
     * the lookup throws, so a stored 0 is passed on unchanged.
     */
    protected int iCount = 0;
    /**
     * Initial pool size that PoolProcessProxy hands to Pool.
     */
    protected int iInitilize = 0;
    /**
     * Copied onto the proxy each time ProcessProxy creates a process.
     */
    protected boolean bScheduleable = false;

    public ProcessParameter() {
    }

    public boolean equals(Object _object) {
        return true;
    }

    public String getClassname() {
        return classname;
    }

    public String getConfigurationfile() {
        return configurationfile;
    }

    public int getCount() {
        return iCount;
    }

    public int getInitilize() {
        return iInitilize;
    }

    public String getMonitor() {
        return monitor;
    }

    public String getMonitorfields() {
        return monitorfields;
    }

    public String getName() {
        return name;
    }

    public String getNameEntity() {
        return "process";
    }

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

    public String getStatusfields() {
        return statusfields;
    }

    public int hashCode() {
        return 0;
    }

    public void setClassname(String aClassName) {
        classname = aClassName;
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

    public void setMonitor(String newMonitor) {
        monitor = newMonitor;
    }

    public void setMonitorfields(String newMonitorfields) {
        monitorfields = newMonitorfields;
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

    public void setStatusfields(String newStatusfields) {
        statusfields = newStatusfields;
    }

    public boolean isScheduleable() {
        return this.bScheduleable;
    }

    public void setScheduleable(boolean b) {
        this.bScheduleable = b;
    }
}
