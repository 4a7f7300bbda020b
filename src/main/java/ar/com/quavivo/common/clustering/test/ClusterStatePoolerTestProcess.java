/*
 * When the Clustering flag in the process condition is true, initialize schedules this process
 * under a fixed path with the value 75000, and each later run walks the cluster info hashtable
 * from ClusterServerManager and logs every key with its value at DEBUG level. Entries whose value
 * is null are skipped. Any exception during a run is logged as FATAL and not rethrown.
 */
package ar.com.quavivo.common.clustering.test;

import ar.com.quavivo.common.clustering.ClusterServerManager;
import ar.com.quavivo.common.core.BaseProcess;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.util.CoreUtilities;

import java.util.Enumeration;

import org.jgroups.blocks.DistributedHashtable;

/**
 * Is an scheduled process to test ClusterState.
 */
public class ClusterStatePoolerTestProcess extends BaseProcess {

    public void startProcess(ProcessRequest processRequest) throws ProcessException {

        try {

            ClusterServerManager clusterServerManager = ClusterServerManager.getInstance();
            DistributedHashtable statesHashtable = clusterServerManager.getClusterInfoHashtable();

            Object key;
            Object val;
            Enumeration en = statesHashtable.keys();

            while (en.hasMoreElements()) {

                key = en.nextElement();
                val = statesHashtable.get(key);

                // Skipping null values keeps toString from being called on null.
                if (val == null) {
                    continue;
                }

                // The check avoids building the concatenated string when DEBUG is off.
                if (logger.isLogging(Priority.DEBUG)) {
                    logger.log(Priority.DEBUG, "\n------------ Key:" + key + ": Value: " + val.toString());
                }

            }

        } catch (Exception e) {
            logger.log(Priority.FATAL, e);
        }

    }

    public void initialize() {

        super.initialize();

        try {

            // With the key absent this yields false, so the process is never scheduled.
            boolean clustering = processCondition.returnBoolean("@key=Clustering;value", false);

            if (!clustering) {
                return;
            }

            CoreUtilities.scheduleProcess(
                "/ClusteringServer/ClusterStatePoolerTestProcess",
                "ClusterStatePoolerTestProcess",
                75000,
                resourceServer.getContainerServer());

        } catch (Exception e) {
            // Setup failures go to standard error, not to the logger.
            e.printStackTrace();
        }

    }

}
