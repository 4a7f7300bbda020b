package ar.com.quavivo.common.clustering;

import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.jgroups.ChannelClosedException;
import org.jgroups.ChannelException;
import org.jgroups.ChannelNotConnectedException;
import org.jgroups.JChannel;
import org.jgroups.blocks.DistributedHashtable;
import org.jgroups.stack.IpAddress;

/**
 * DistributedHashtable for node state information
 */
public class DistributedStatesHashTable implements DistributedHashtable.Notification{

  // group name
  protected String groupname = "RS-ServersGroup";  
  // Distributed hash table that handles the state information of all CoreServer nodes
  protected DistributedHashtable statesDistributedHashTable = null;

  /**
   * Lazy singleton without synchronization; concurrent first calls can each create an instance.
   */
  private static DistributedStatesHashTable theUniqueInstance = null;  

  public static DistributedStatesHashTable getInstance(){
    if(theUniqueInstance == null){
      theUniqueInstance = new DistributedStatesHashTable();
    }
    return theUniqueInstance;
  }

  /**
   * Make the nodes shares the hashtable with the state information
   * @param _properties Protocols configuration
   */
  public void initialize(String _properties, String _groupName, boolean _persist,long _timeout) throws ChannelException{

    this.groupname = _groupName;

    JChannel _channel = new JChannel(_properties);
    // Channel option 4 is set to true before connecting, the same as in the file-based
    // initializer.
    _channel.setOpt(4, Boolean.TRUE);
    statesDistributedHashTable = new DistributedHashtable(_channel, _persist, _timeout);
    _channel.connect(_groupName);
    statesDistributedHashTable.start(_timeout);
  }  

  /**
   * Make the nodes shares the hashtable with the state information
   * @param _protocolsConfigurationFile
   */
  public void initialize(File _protocolsConfigurationFile, String _groupName, boolean _persist, long _timeout) throws ChannelException{

    this.groupname = _groupName;

    // Construct a channel
    JChannel _channel = new JChannel(_protocolsConfigurationFile);

    _channel.setOpt(4, Boolean.TRUE);

    // Construct a DistributedHashtable with the previous channel just created
    statesDistributedHashTable = new DistributedHashtable(_channel, _persist, _timeout);
    _channel.connect(_groupName);
    statesDistributedHashTable.start(_timeout);

  }  

  private DistributedStatesHashTable(){
  }

  /**
   * Requires one of the initialize methods first; otherwise the hashtable is null and this throws.
   */
  public void start() throws ChannelClosedException, ChannelNotConnectedException{
    this.statesDistributedHashTable.addNotifier(this);
  }

  /**
   * @see org.jgroups.blocks.DistributedHashtable.Notification#entrySet(java.lang.Object, java.lang.Object)
   */
  public void entrySet(Object key, Object value) {
  }

  /**
   * @see org.jgroups.blocks.DistributedHashtable.Notification#entryRemoved(java.lang.Object)
   */
  public void entryRemoved(Object key) {
  }

  /**
   * Logs the membership change and removes the states of the nodes that left the group.
   * @see org.jgroups.blocks.DistributedHashtable.Notification#viewChange(java.util.Vector, java.util.Vector)
   */
  public void viewChange(java.util.Vector joined, java.util.Vector left) {

    // Logging setup failures are ignored so cleanup of departed nodes still runs.
    try {
      Logger _logger = Logger.getLogger(this.getClass());  
      if (_logger.isLogging(Priority.DEBUG)){    
        _logger.log(Priority.DEBUG,"\n\n\n__________________________________________________________\n"+
            "New members: " + joined + ", left members: " + left+"\n__________________________________________________________");    
      }
    } catch (ConfigurationException e) {      
    }
    

    /** When someone leave the nodes group, the server removes this node from the hashtable **/

    Iterator iter = left.iterator();

    // Keys are the member address strings, matching the keys written by the update processes, so
    // each departed node's state is dropped. _remove only changes the local copy, so every node
    // cleans up on its own.
    while(iter.hasNext()){
      IpAddress _ipAddress = (IpAddress)iter.next();
      statesDistributedHashTable._remove(_ipAddress.toString());
    }
  }

  /**
   * @see org.jgroups.blocks.DistributedHashtable.Notification#contentsSet(java.util.Map)
   */
  public void contentsSet(Map m) {

  }

  /**
   * @see org.jgroups.blocks.DistributedHashtable.Notification#contentsCleared()
   */
  public void contentsCleared() {
  }

  public String getGroupname() {
    return groupname;
  }

  public void setGroupname(String string) {
    this.groupname = string;
  }

  public DistributedHashtable getStatesDistributedHashTable() {
    return statesDistributedHashTable;
  }

  public void setStatesDistributedHashTable(DistributedHashtable hashtable) {
    statesDistributedHashTable = hashtable;
  }
}
