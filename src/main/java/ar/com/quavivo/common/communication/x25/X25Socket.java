/*
 * Represents one X25 call: the constructor connects it through X25SocketManager, then writes go
 * through X25OutputStream into a queue of packets while received bytes pass through
 * X25InputStream. The sock field, -1 when not connected, is guarded by this object's monitor and
 * decides isConnected, which the input stream checks on every single-byte read. The remaining
 * fields are plain holders for call parameters and event handles set through their accessors.
 */
package ar.com.quavivo.common.communication.x25;

import ar.com.quavivo.common.communication.SocketQualifier;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentLinkedDeque;

public class X25Socket implements SocketQualifier {

  /**
   * Filled by the writer's thread and drained by the provider's thread, so it is a concurrent deque.
   */
  ConcurrentLinkedDeque outputMessageList = new ConcurrentLinkedDeque();
  /**
   * Accumulates received bytes through addInputMessage; it stays separate from the input stream's
   * pipe.
   */
  ByteArrayOutputStream inputMessage = new ByteArrayOutputStream();
  /**
   * -1 marks no connection; isConnected treats any value of zero or more as connected.
   */
  int sock = -1;
  boolean active = false;
  String card = null;
  String interfaceId = null;
  String sourceNumber = null;
  String destinationNumber = null;
  /**
   * The "None" defaults are replaced only by non-null constructor arguments.
   */
  String userData = "None";
  String facilities = "None";
  short logicalChannel = 0;
  long eventHandlerPtr = 0;
  long eventDataPtr = 0;

  X25InputStream inputStream = null;
  X25OutputStream outputStream = null;

  protected X25Socket(String _cardString, String _interfaceString, String _sourceString, String _destinationString, String _facilities, String _userData) throws Exception {
    card = _cardString;
    interfaceId = _interfaceString;
    sourceNumber = _sourceString;
    destinationNumber = _destinationString;
    if (_userData != null) {
      userData = _userData;
    }
    if (_facilities != null) {
      facilities = _facilities;
    }
    // Connecting happens before the streams exist, so the socket is handed to the provider with
    // null streams, and a failed connect throws before any stream is created.
    X25SocketManager.getInstance().connect(this);
    inputStream = new X25InputStream(this);
    outputStream = new X25OutputStream(this);
  }

  /**
   * Closes the streams, asks the provider to disconnect, then marks sock -1 so later reads see the
   * socket as disconnected. Only the mark holds this socket's monitor: the provider takes its own
   * lock before this socket's getters, so disconnecting under this monitor could deadlock.
   */
  public void close() throws Exception {
      inputStream.close();
      outputStream.close();
      X25SocketManager.getInstance().disconnect(this);
      synchronized(this) {
          sock = -1;
      }

  }

  public InputStream getInputStream() throws IOException {
      return inputStream;
  }

    public OutputStream getOutputStream() throws IOException {
        return outputStream;
    }
    public String getCard() { return card; }
    public String getDestinationNumber() { return destinationNumber; }
    public String getSourceNumber() { return sourceNumber; }
    public short getLogicalChannel() { return logicalChannel; }
    /**
     * Reading sock under the same monitor as setSock and close makes a change from another thread
     * visible here.
     */
    public int getSock() {  synchronized(this) { return sock; } }
    public void setCard(String _card) {  card = _card; }
    public void setDestinationNumber(String _destinationNumber){ destinationNumber = _destinationNumber; }
	public void setLogicalChannel(short _logicalChannel) {   logicalChannel = _logicalChannel; }
	public void setSock(int _sock) {   synchronized(this) { sock = _sock; } }
	/**
	 * Called once per chunk by X25OutputStream.write, appending at the tail so packets stay in
	 * write order.
	 */
	public void addOuputMessage(X25DataPacket _x25DataPacket) { outputMessageList.add(_x25DataPacket); }
	public ConcurrentLinkedDeque getOutputMessageList() { return outputMessageList; }
	public void addInputMessage(byte[] _aiByte) throws IOException  {
    inputMessage.write(_aiByte);
  }
	public ByteArrayOutputStream getInputMessage() {  return inputMessage; }
  public boolean isActive() { return active; }
  public void setActive(boolean _active) {  active = _active; }
  public boolean isConnected() { synchronized(this) { return sock >= 0; } }
  public void log(String _message) { System.out.println(_message);}
  public long getEventHandlerPtr() { return eventHandlerPtr; }
	public void setEventHandlerPtr(long _eventHandlerPtr) {	eventHandlerPtr = _eventHandlerPtr; }
	public long getEventDataPtr() { return eventDataPtr; }
  public void setEventDataPtr(long _eventDataPtr) { eventDataPtr = _eventDataPtr; }
  /**
   * The socket qualifier is this object itself.
   */
  public Object getSocket() {  return this; }

  public String getUserData() {
      return userData;
  }

  public void setUserData(String userData) {
      this.userData = userData;
  }

    public String getFacilities() {
        return facilities;
    }

    public void setFacilities(String facilities) {
        this.facilities = facilities;
    }

}
