/*
 * Splits each written array into payload packets of at most X25DataPacket.getLengthMax() bytes and
 * queues them on the socket, which consumes them elsewhere.
 */
package ar.com.quavivo.common.communication.x25;

import java.io.IOException;
import java.io.OutputStream;

public class X25OutputStream extends OutputStream {

	X25Socket x25Socket = null;

	X25OutputStream(X25Socket _x25Socket){ x25Socket = _x25Socket; }
  public void write(int b) throws java.io.IOException { }

  public void write(byte[] _aiByte) throws java.io.IOException {
  
    byte[] _aiPacket = null;
    for(int _iCurrentPosition = 0 ; _iCurrentPosition < _aiByte.length; _iCurrentPosition += X25DataPacket.getLengthMax()) {
      X25DataPacket _x25DataPacket = null;
      // A chunk gets a header with qdm 0x01 only when more than the maximum remains; 300 bytes
      // become 128 and 128 flagged, then 44 with a zeroed header, while exactly 256 bytes leave
      // the second chunk unflagged. An empty array queues nothing.
      if (_aiByte.length - _iCurrentPosition > X25DataPacket.getLengthMax()) {
        _aiPacket = new byte[X25DataPacket.getLengthMax()];
        System.arraycopy(_aiByte,_iCurrentPosition,_aiPacket,0,X25DataPacket.getLengthMax());
        X25DataPacketHeader _x25DataPacketHeader = new X25DataPacketHeader();
        _x25DataPacketHeader.setQdm((byte)(0x01));
        _x25DataPacket = new X25DataPacket(_aiPacket,_x25DataPacketHeader);
      } else {
        _aiPacket = new byte[_aiByte.length - _iCurrentPosition];
        System.arraycopy(_aiByte,_iCurrentPosition,_aiPacket,0,_aiByte.length - _iCurrentPosition);
        _x25DataPacket = new X25DataPacket(_aiPacket);
      }
      x25Socket.addOuputMessage(_x25DataPacket);
    }
  }

}
