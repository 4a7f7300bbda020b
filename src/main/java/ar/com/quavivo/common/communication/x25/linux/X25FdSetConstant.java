/*
 * Codes picking which native descriptor set (read, out-of-band or write) an fd call uses.
 */
package ar.com.quavivo.common.communication.x25.linux;

/**
 * C Language fd_set codes
 *
 */
public interface X25FdSetConstant {

	public static final int FD_READ              = 1;
	public static final int FD_OOB               = 2;
	public static final int FD_WRITE             = 3;
}
