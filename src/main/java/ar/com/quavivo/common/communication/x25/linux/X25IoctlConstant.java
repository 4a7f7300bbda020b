/*
 * Request codes for the native ioctl wrapper, each naming one WanPipe socket operation.
 */
package ar.com.quavivo.common.communication.x25.linux;

/**
 * C Language ioctl codes
 * 
 */
public interface X25IoctlConstant {
	/**
	 * Fills a 16-byte buffer that is parsed as a packet header after an out-of-band event.
	 */
	public static final int SIOC_WANPIPE_GET_CALL_DATA             = 0;
	public static final int SIOC_WANPIPE_SET_CALL_DATA             = 1;
	public static final int SIOC_WANPIPE_ACCEPT_CALL               = 2;
	public static final int SIOC_WANPIPE_CLEAR_CALL                = 3;
	public static final int SIOC_WANPIPE_RESET_CALL                = 4;
	public static final int SIOC_WANPIPE_DEBUG                     = 5;
	public static final int SIOC_WANPIPE_SET_NONBLOCK              = 6;
	public static final int SIOC_WANPIPE_CHECK_TX                  = 7;
	/**
	 * Sent with a null buffer; zero leaves the socket alone, and one means disconnected.
	 */
	public static final int SIOC_WANPIPE_SOCK_STATE                = 8;
}
