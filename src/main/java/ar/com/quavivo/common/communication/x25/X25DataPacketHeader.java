/*
 * Wraps a control header as a byte array and reads or writes named fields at fixed offsets: qdm at
 * 0, cause at 1, diagnostic at 2, packet type at 3, a big-endian 16-bit length at 4-5, result at 6
 * and a big-endian logical channel at 7-8.
 */
package ar.com.quavivo.common.communication.x25;

public class X25DataPacketHeader{
	byte[] header;

	public X25DataPacketHeader() { header = new byte[16]; }
	/**
	 * The given array is kept with no length check; one shorter than 9 bytes makes the
	 * higher-offset accessors throw ArrayIndexOutOfBoundsException.
	 */
	public X25DataPacketHeader(byte[] _header) { header = _header; }
	/**
	 * Single-byte getters sign-extend, so a stored 0x80 reads back as -128.
	 */
	public int getQdm() { return header[0]; }
	public void setQdm(byte _qdm) {	header[0] = _qdm; }
	public int getCause() { return header[1]; }
	public void setCause(byte _cause) { header[1] = _cause; }
	public int getDiagnostic() { return header[2]; }
	public void setDiagnostic(byte _diagnostic) { header[2] = _diagnostic; }
	public int getPacketType() { return header[3]; }
	public String getDescriptionPacketType(){
		String _callTypeString = null;
		switch (header[3]) {
			case 0x02:   _callTypeString = "Clear Rqst";        break;
			case 0x04:   _callTypeString = "Reset";             break;
			case 0x08:   _callTypeString = "Restart Rqst";      break;
			case 0x10:   _callTypeString = "Interrup";          break;
			case 0x20:   _callTypeString = "Registr Rqst";      break;
			case 0x30:   _callTypeString = "Call Rqst";         break;
			case 0x31:   _callTypeString = "Call Accept";       break;
			case 0x32:   _callTypeString = "Clear Confrm";      break;
			case 0x33:   _callTypeString = "Reset Confrm";      break;
			case 0x34:   _callTypeString = "Restart Confrm";    break;
			case 0x35:   _callTypeString = "Interrupt Confrm";  break;
			case 0x36:   _callTypeString = "Registr Confrm";    break;
			case 0x37:   _callTypeString = "Diagnostic";        break;
			case 0x38:   _callTypeString = "Call Auto Clear";   break;
			// The cast is needed because header[3] is a signed byte, so 0x80 as an int constant
			// would never match; any unlisted code yields "".
			case (byte)0x80:   _callTypeString = "Response Flag";   break;
			default: _callTypeString = "";
		}
		return _callTypeString;
	}
	public void setPacketType(byte _packetType) { header[3] = _packetType; }
	public int getResult() { return header[6]; }
	public void setResult(byte _result) { header[6] = _result; }
	/**
	 * Masking with 0xff avoids sign extension: bytes 0x01 and 0x2C give 256 + 44 = 300, and
	 * setLength(300) writes those same two bytes back.
	 */
	public int getLength() { return ((header[4] & 0xff) << 8) + (header[5] & 0xff); }
	public void setLength(int _iLength) {
  	header[4] = (byte)((_iLength >> 8)&    0xff);
  	header[5] = (byte)(_iLength &	0xff);
	}
	public int getLogicChannel() { return ((header[7]& 0xff) << 8 ) + (header[8] & 0xff); }
	public void setLogicChannel(int _iLogicChannel) {
		header[7] = (byte)((_iLogicChannel >> 8) & 0xff);
    header[8] = (byte)(  _iLogicChannel      & 0xff);
	}
	public byte[] getHeader() { return header; }
	public void setHeader(byte[] _header) { header = _header; }
}
