package ar.com.quavivo.common.clustering.state;

import ar.com.quavivo.common.clustering.ClusterNode;
import ar.com.quavivo.common.clustering.ClusterNodeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A client state. Used to select a node to connect.
 */
public class ClusterClientState extends ClusterState {

    /**
     * The node list of available nodes
     */
    protected List nodeList;

    /**
     * Internal status, so the list is sorted only once until it changes.
     */
    protected boolean ready;

    /**
     * The node that was last selected.
     */
    private ClusterNode currentNode;

    /**
     * The current node index in the liste
     */
    private int currentNodeIndex;

    /** 
       * Creates an empty list, and sets the ready property.
     */
    public ClusterClientState() {
        super();
        // Starts unsorted, so the first process() call always sorts.
        nodeList = new ArrayList();
        ready = false;
    }

    /** 
     * Releases the list, and sets the ready property to false.
     */
    public void releaseList() {
        // After this, addNode, removeNode, getMaxIndex and the setCurrentNode methods throw until
        // setNodeList supplies a list.
        nodeList = null;
        ready = false;
    }

    /** 
     * Adds a node to the list, and sets the ready property to false.
     * @param node the cluster node to add
     */
    public void addNode(ClusterNode node) {
        nodeList.add(node);
        // Any change to the list clears ready, so the next process() sorts it again.
        ready = false;
    }

    /**
     * Removes a node from the list, and sets the ready property to false.
     * @param node the cluster node to remove
     */
    public void removeNode(ClusterNode node) {

        nodeList.remove(node);
        ready = false;
    }

    /** 
     * @return the number of nodes in the list
     */
    public int getMaxIndex() {
        return nodeList.size();
    }

    /**
     * Getter for the current node. Processes the list before returning it.
     * @return the current node of the list
     */
    public ClusterNode getCurrentNode() {

        // Sorting can move nodes, so currentNodeIndex may no longer point at currentNode after
        // this call.
        process();
        return currentNode;
    }

    /**
     * Getter for the current node index.
     * @return the current node index of the list
     */
    public int getCurrentNodeIndex() {
        return currentNodeIndex;
    }

    /**
     * Setter for current node
     * @param node the current node
     */
    public void setCurrentNode(ClusterNode node) {
        currentNode = node;
        // Gives -1 when the node is not in the list.
        currentNodeIndex = nodeList.indexOf(currentNode);
    }

    /**
     * Setter for the current node, with its index in the list
     * @param index the index
     */
    public void setCurrentNode(int index) {

        currentNodeIndex = index;
        // Throws IndexOutOfBoundsException unless index is in [0, getMaxIndex()).
        currentNode = (ClusterNode) nodeList.get(index);
    }

    /**
     * Process the node list, sorting it with the ClusterNodeComparator.
     */
    public void process() {

        // Sorts only while not ready; callers that reorder the list in place must clear ready
        // themselves.
        if (!ready) {
            Collections.sort(nodeList, new ClusterNodeComparator());
            ready = true;
        }
    }

    /**
     * @return the nodeList
     */
    public List getNodeList() {
        return nodeList;
    }

    /**
     * @param nodeList the nodeList to set
     */
    public void setNodeList(List nodeList) {
        // Leaves ready unchanged, so a new list set while ready stays unsorted until some other
        // change clears the flag.
        this.nodeList = nodeList;
    }

    public void initialize() {
        // nothing
    }

}
