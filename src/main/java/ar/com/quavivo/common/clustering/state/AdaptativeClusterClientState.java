package ar.com.quavivo.common.clustering.state;

import ar.com.quavivo.common.clustering.ClusterNode;
import ar.com.quavivo.common.clustering.ClusterNodeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A client state used to select a node to connect, that also keeps a backup
 * copy of the node list.
 */
public class AdaptativeClusterClientState extends ClusterClientState {

    /**
     * A backup list, to fall in case of trouble.
     */
    private List backupNodeList;

    /**
     * @return the backupNodeList
     */
    public List getBackupNodeList() {
        return backupNodeList;
    }

    /**
     * Creates the backup list with clones of the current nodes.
     */
    public void createBackupNodeList() {

        // The copies are taken in the current order of nodeList, so call process() first if the
        // backup should start sorted; a null nodeList fails here.
        int size = nodeList.size();

        backupNodeList = new ArrayList(size);

        for (int i = 0; i < size; i++) {
            backupNodeList.add(i, (ClusterNode) ((ClusterNode) nodeList.get(i)).clone());
        }

    }

    public void process() {

        // A node added or removed clears ready, so the backup is built again from the new list.
        if (!ready) {
            createBackupNodeList();
        }
        super.process();

        // The backup is sorted on every call, unlike nodeList, which is sorted only while not
        // ready.
        Collections.sort(backupNodeList, new ClusterNodeComparator());

    }
}
