package ar.com.quavivo.common.threading;

import ar.com.quavivo.common.core.Process;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.core.ResourceServer;
import ar.com.quavivo.common.log.Priority;

import java.util.Date;

/**
 * Representa los contenidos de trabajo para el process worker
 */
public class ProcessWorkerContent extends WorkerContent {
    String processName = null;  // Process:: name
    ProcessRequest processRequest = null; // Req Opt:
    ResourceServer resourceServer = null; // ref al RS (o al menos a alguna forma de saber estos datos)

    /**
     * Takes a process from the resource server, runs it with or without a request, logs start and
     * end times, and returns it.
     */
    public void work() {
        Process process = null;
        try {
            // borrowed process from the resource server
            process = resourceServer.findProcess(this.processName);

            // agrega el registro del inicio ejecucion
            long startStamp = new Date().getTime();
            StringBuffer info = new StringBuffer();
            info.append("Process: ").append(processName).append(" - [START=").append(startStamp).append("]");
            resourceServer.getLogger().log(Priority.INFO, info.toString());
            
            // realiza la invocacion del proceso
            if (processRequest != null) {
                process.startProcess(processRequest);
            } else {
                process.startProcess();
            }
            
            // agrega el registro final de ejecucion
            long endStamp = new Date().getTime();
            // The end line appends to the start text and includes elapsed ms, e.g. START=1000 and
            // END=1250 give (250).
            info.append(" - [END=").append(endStamp).append("(").append((endStamp - startStamp)).append(")").append("]");
            resourceServer.getLogger().log(Priority.INFO, info.toString());

        } catch (Exception e) {
            // Failures are logged and swallowed, so this content never throws back to its worker;
            // the process is still returned after one.
            resourceServer.getLogger().log(Priority.FATAL, e);
        } finally {
            // returns the process back to the pool
            if (process != null) {
                try {
                    resourceServer.returnProcess(processName, process);
                } catch (Exception e) {
                    resourceServer.getLogger().log(Priority.FATAL, e);
                }
            }
        }
    }

    public String getContentIdentificationString() {
        return new StringBuffer().append("Assigned Process: ").append(this.processName).toString();
    }


	/**
	 * @param processName The processName to set.
	 */
	public void setProcessName(String processName) {
		this.processName = processName;
	}
	/**
	 * @param processRequest The processRequest to set.
	 */
	public void setProcessRequest(ProcessRequest processRequest) {
		this.processRequest = processRequest;
	}
	/**
	 * @param resourceServer The resourceServer to set.
	 */
	public void setResourceServer(ResourceServer resourceServer) {
		this.resourceServer = resourceServer;
	}
}
