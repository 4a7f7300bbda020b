package ar.com.quavivo.common.clustering.parameter;

/**
 * Extended class meaning the clustered client may want to access this channel to request a cluster
 * list to retrieve the available nodes for the clustered application to handle this channel.
 */
public class ClusterChannelParameter extends ClusterParameter {
  private String channelName;

  /**
   * A null channel name is stored as given; no check is made here.
   */
  public ClusterChannelParameter(String _channelName) {
    channelName = _channelName;
  }

  public String getChannelName() {
    return channelName;
  }

}
