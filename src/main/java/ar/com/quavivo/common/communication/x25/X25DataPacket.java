/*
 * Pairs a control header with a payload; X25OutputStream builds these in chunks of at most
 * MAX_LENG bytes and queues them on the socket.
 */
package ar.com.quavivo.common.communication.x25;

public class X25DataPacket {
	X25DataPacketHeader x25DataPacketHeader;
	byte[] data;

	final static int MAX_LENG = 128;

  public static int getLengthMax() { return MAX_LENG; }
	/**
	 * This form gets a fresh zero-filled 16-byte header; both constructors keep the given array
	 * itself rather than a copy.
	 */
	protected X25DataPacket(byte[] _aiByte) { x25DataPacketHeader = new X25DataPacketHeader(); data = _aiByte; }
	protected X25DataPacket(byte[] _aiByte,X25DataPacketHeader _x25DataPacketHeader) {
    x25DataPacketHeader = _x25DataPacketHeader;
    data = _aiByte;    
  }
	public byte[] getData(){ return data; }
	public void setData(byte[] _aiByte){ data = _aiByte; }
	public X25DataPacketHeader getX25DataPacketHeader(){ return x25DataPacketHeader; }
	public void setX25DataPacketHeader(X25DataPacketHeader header){ x25DataPacketHeader = header; }

}
