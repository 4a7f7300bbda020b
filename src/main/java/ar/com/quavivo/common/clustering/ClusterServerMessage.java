package ar.com.quavivo.common.clustering;

import java.util.List;

/**
 * ClusterServerMessage class
 */
public class ClusterServerMessage extends ClusterMessage {

	/**
	 * Free text naming the information the sender is asking for; this class does not interpret it.
	 */
	protected String infoRequest = null;
	

	/**
	 * List of cluster nodes
	 */
	protected List nodeList = null;
	

	/**
	 * Returns the information request carried on by this message
	 */
	public String getInfoRequest() {
		return infoRequest;
	}


	/**
	 * Sets the information request carried on by this message
	 */
	public void setInfoRequest(String _request) {
		infoRequest = _request;
	}
	

	/**
	 * Returns the list of cluster nodes carried on by this message
	 */
	public List getNodeList() {
		return nodeList;
	}


	/**
	 * Sets the list of cluster nodes carried on by this message
	 */
	public void setNodeList(List list) {
		nodeList = list;
	}
    
}
