/*
 * Result codes returned by the native event wait used while connecting a socket.
 */
package ar.com.quavivo.common.communication.x25.win;

/**
 * Windows Event constants
 */
public interface WinEventConstants {
	public static final int WIN_WAIT_OBJECT_0   = 0x00000000;
	public static final int WIN_WAIT_ABANDONED  = 0x00000080;
	public static final int WIN_WAIT_TIMEOUT    = 0x00000102;
	/**
	 * As a signed Java int this equals -1.
	 */
	public static final int WIN_WAIT_FAILED     = 0xFFFFFFFF;
}
