package ar.com.quavivo.common.communication.x25.linux;

import ar.com.quavivo.common.communication.x25.X25DataPacket;
import ar.com.quavivo.common.communication.x25.X25DataPacketHeader;
import ar.com.quavivo.common.communication.x25.X25InputStream;
import ar.com.quavivo.common.communication.x25.X25Provider;
import ar.com.quavivo.common.communication.x25.X25Socket;
import ar.com.quavivo.common.log.Priority;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * X25Provider implements the communication with the Linux X.25 WanPipe
 * 
 * 
 */
public class X25LinuxProvider extends X25Provider implements Runnable {
	// Only one X25Provider can be created
	private static X25LinuxProvider x25LinuxProvider = null;

	// HashMap of sockets
	protected Map socketHashMap = Collections.synchronizedMap(new HashMap());

	static {
		// Must load before any native method of this class is called, so it runs when the class is
		// first loaded.
		System.loadLibrary("X25");
	}

	/**
	 * The background thread starts before the singleton field is set, and the check is not
	 * synchronized, so two concurrent constructions can both pass it.
	 */
	public X25LinuxProvider() throws Exception {
		// Only 1 (one) provider is allowed
		if (x25LinuxProvider == null) {
			//Start background loop
			Thread thread = new Thread(this, "X25LinuxProvider");
			thread.start();
			x25LinuxProvider = this;
		} else {
			throw new Exception("X25LinuxProvider::Providers can be instantiated only once.");
		}
	}

	public void openAPI() throws Exception {
		// Nothing to do
	}
	
	public void closeAPI() {
		// Nothing to do
	}
	
	public void connect(X25Socket x25Socket) throws Exception {
		// A negative native result means no connection; the socket is registered for polling only
		// once the connect has succeeded.
		if (connectNative(x25Socket) < 0) {
			throw new Exception("X25LinuxProvider::Connect invalid");
		} else {
			synchronized (socketHashMap) {
				socketHashMap.put(x25Socket, x25Socket);
			}
		}
	}
	
	public void disconnect(X25Socket x25Socket) {
		int sock = x25Socket.getSock();
		// The socket is taken out of the polling map before the native disconnect, so the select
		// loop stops adding it to its sets.
		socketHashMap.remove(x25Socket);
		disconnectNative(x25Socket);
		logger.log(Priority.INFO, "X25LinuxProvider::Socket: " + sock + " disconnected ");
		
	}

	protected void disconnectAll() {/* Nothing to do*/ }

	/**
	 * Holds this provider's monitor for the whole endless loop, so any other synchronized method
	 * on this instance would block forever.
	 */
	public synchronized void run() {
		//Endless loop. All communication is done here
		while (true) {
			//Define and Init select set
			initializeFd();
			// setFd always returns true, so this branch is never taken.
			if (!setFd()) {
				continue;
			}
			// The whole thing depends on a wait
			selectNative(32200);
			// Something happened, figure out what
			synchronized (socketHashMap) {
				// Only one socket is serviced per select round after the first out-of-band event
				// or failed transfer, because the loop breaks. A socket left pending is picked up
				// again on the next pass.
				Iterator iterator = socketHashMap.values().iterator();
				while (iterator.hasNext()) {
					X25Socket x25Socket = (X25Socket) iterator.next();
					// Out-of-band is checked first, so a socket with both an event and data
					// handles only the event in this pass.
					if (fdIsSetNative(x25Socket, X25FdSetConstant.FD_OOB)) {
						receiveObb(x25Socket);
						break;
					} else if (fdIsSetNative(x25Socket, X25FdSetConstant.FD_READ)) {
						if (receive(x25Socket) <= 0) {
							break;
						}
					} else if (fdIsSetNative(x25Socket, X25FdSetConstant.FD_WRITE)) {
						if (send(x25Socket) <= 0) {
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Call wrapper for C fd_ZERO
	 */
	private void initializeFd() {
		// All three sets must be cleared on every pass, because select overwrites them with only
		// the ready descriptors.
		fdZeroNative(X25FdSetConstant.FD_READ);
		fdZeroNative(X25FdSetConstant.FD_WRITE);
		fdZeroNative(X25FdSetConstant.FD_OOB);
	}
	
	/**
	 * Call wrapper for C fd_set
	 * @return boolean indicating whether calls were successful
	 */
	private boolean setFd() {
		int iActiveSocket = 0;
		synchronized (socketHashMap) {
			Iterator iterator = socketHashMap.values().iterator();
			while (iterator.hasNext()) {
				X25Socket x25Socket = (X25Socket) iterator.next();
				// A socket is added to the write set only while it has queued output; otherwise
				// select would report it writable on every pass.
				if (x25Socket.getOutputMessageList().size() > 0) {
					fdSetNative(x25Socket, X25FdSetConstant.FD_WRITE);
				}

				fdSetNative(x25Socket, X25FdSetConstant.FD_READ);
				fdSetNative(x25Socket, X25FdSetConstant.FD_OOB);
			}
		}
		return true;
	}

	/**
	 * Send queued message back to host
	 * @return int indicating number of bytes sent
	 */
	private int send(X25Socket x25Socket) {
		// Each call sends exactly one queued packet, the 16-byte header followed by the data. The
		// logged length leaves out the header, so for 100 data bytes it logs 100, not 116.
		int iBytes;
		try {
			// Retrieve queued message
			X25DataPacket x25DataPacket = (X25DataPacket) x25Socket.getOutputMessageList().removeFirst();

			// Assemble header and data
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			byteArrayOutputStream.write(x25DataPacket.getX25DataPacketHeader().getHeader());
			byteArrayOutputStream.write(x25DataPacket.getData());
			logger.log(Priority.DEBUG, "X25LinuxProvider::Send trx, " + "Socket: " + x25Socket.getSock() + " Length: " + (byteArrayOutputStream.toByteArray().length - 16));
			int flags = 0;
			// Send it
			iBytes = sendNative(x25Socket, byteArrayOutputStream.toByteArray(), flags);
		} catch (IOException e) {
			logger.log(Priority.ERROR, e.getMessage());
			iBytes = 0;
		}

		return iBytes;
	}
	
	/**
	 * Receive message from host and queue on socket
	 * @return int indicating number of bytes received
	 */
	private int receive(X25Socket x25Socket) {
		// Returns 0 when there is no data, when the packet is rejected or when it fails; the
		// caller treats 0 as a reason to stop this round.
		int iBytes = 0;
		byte[] aiByte = null;
		int flags = 0;
		X25InputStream x25InputStream = null;

		try {
			aiByte = receiveNative(x25Socket, flags);
			// A null result with state 0 counts as no data. Any other state closes the socket.
			if (aiByte == null) {
				// Something undetermined occurred. Check X25 Error Code. If nothing - leave socket alone
				int iErrorCode = sockState(x25Socket);
				if (iErrorCode == 0) {
					return iBytes;
				}
				logger.log(Priority.INFO, "X25LinuxProvider::Socket: " + x25Socket.getSock() + ", Failed to rcv packet " + iErrorCode);
				x25Socket.close();
				return iBytes;
			}
			
			// Check for header with correct size
			if (aiByte.length <= 16) {
				logger.log(Priority.INFO, "X25LinuxProvider::Socket: " + x25Socket.getSock() + ", Invalid Packet X25 ");
				return iBytes;
			}

			iBytes = aiByte.length;
			// Data returned, split into header and data
			byte[] aiHeader = new byte[16];
			// For 40 bytes received, the header is 16 bytes and the data 24 bytes.
			byte[] aiData = new byte[aiByte.length - 16];
			System.arraycopy(aiByte, 0, aiHeader, 0, 16);
			X25DataPacketHeader x25DataPacketHeader = new X25DataPacketHeader(aiHeader);
			System.arraycopy(aiByte, 16, aiData, 0, (aiByte.length - 16));

			// Put data back into pending input data for socket
			x25Socket.addInputMessage(aiData);

			// If it is a complete message, move it into the input buffer for socket
			if (x25DataPacketHeader.getQdm() != 1) {
				x25InputStream = (X25InputStream) x25Socket.getInputStream();

				byte[] aiInputMessage = x25Socket.getInputMessage().toByteArray();
				x25InputStream.addByte(aiInputMessage, aiInputMessage.length);
				
				// Clear buffer
				x25Socket.getInputMessage().reset();
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage());
			return 0;
		}
		// When the receive returned null, this line is never reached because those paths return
		// early.
		logger.log(Priority.DEBUG, "X25LinuxProvider::Recive trx, " + "Socket: " + x25Socket.getSock() + " Length: " + (aiByte.length - 16));

		return iBytes;
	}

	/**
	 * Receive out of bound message from host
	 * @return int indicating number of bytes received
	 */
	private int receiveObb(X25Socket x25Socket) {
		// Always returns 0, whatever was received.
		int iBytes = 0;
		byte[] aiByte = null;
		// Flag indicating I am only looking for OBB event
		int flags = 1;

		try {
			aiByte = receiveNative(x25Socket, flags);

			if (aiByte == null) {
				// Something undetermined occurred. Check X25 Error Code. If nothing leave socket alone
				int iErrorCode = sockState(x25Socket);
				if (iErrorCode == 0) {
					return iBytes;
				}

				// A state of 1 is logged as disconnected; any other nonzero state is logged as
				// connecting or disconnecting.
				if (iErrorCode == 1) {
					logger.log(Priority.INFO, "X25LinuxProvider::OBB Event, Socket: " + x25Socket.getSock() + ", State: Disconnected");
				} else {
					logger.log(Priority.INFO, "X25LinuxProvider::OBB Event, Socket: " + x25Socket.getSock() + ", State: (Dis/Con)necting");
				}
				
				// GET_CALL_DATA writes a 16-byte header into this buffer.
				aiByte = new byte[16];
				int ioctlRet = ioctlNative(x25Socket, X25IoctlConstant.SIOC_WANPIPE_GET_CALL_DATA, aiByte);
				X25DataPacketHeader x25DataPacketHeader = null;
				if (ioctlRet == 0) {
					x25DataPacketHeader = new X25DataPacketHeader(aiByte);
					logger.log(Priority.INFO, decodeObbEvent(x25Socket, x25DataPacketHeader));
				}
				
				//Disconnect socket if one of the following occurred:
				// - ioctl failed
				// - the packet type is not 4
				if ((ioctlRet != 0) || (x25DataPacketHeader.getPacketType() != 4)) {
					x25Socket.close();
				}

			} else {
				X25DataPacketHeader x25DataPacketHeader = new X25DataPacketHeader(aiByte);
				logger.log(Priority.INFO, decodeObbEvent(x25Socket, x25DataPacketHeader));
				//Disconnect socket if the packet type is not 4
				if (x25DataPacketHeader.getPacketType() != 4) {
					x25Socket.close();
				}
			}

		} catch (Exception e) {
			logger.log(Priority.ERROR, e.getMessage());
			iBytes = 0;
		}

		return iBytes;
	}

	/**
	 * Decodes the Out of Band event
	 */
	private String decodeObbEvent(X25Socket x25Socket, X25DataPacketHeader x25DataPacketHeader) {
		// The socket number is printed in decimal and the header fields in hex.
		Object[] arguments = {
			Integer.toString(x25Socket.getSock()), Long.toHexString(x25DataPacketHeader.getPacketType()), Long.toHexString(x25DataPacketHeader.getCause()),
			Long.toHexString(x25DataPacketHeader.getDiagnostic()), Long.toHexString(x25DataPacketHeader.getResult())
		};
		String obbString = MessageFormat.format("X25LinuxProvider::Sock {0}: OOB: Packet type {1}, Cause {2}, Diagn {3}, Result {4}", arguments);
		return obbString;
	}
	
	/**
	 * Returns the state of the socket.
	 */
	private int sockState(X25Socket x25Socket) {
		// Returns 0 when the socket has nothing to report; the receive paths treat any nonzero
		// value as a state change.
		return ioctlNative(x25Socket, X25IoctlConstant.SIOC_WANPIPE_SOCK_STATE, null);
	}
	
	/**
	 * Clear call on the X25 socket; does nothing
	 * @return int always 0
	 */
	private int issueClearCall(X25Socket x25Socket, int iOption) {
		return 0;
	}
	
	/** 
	 * Call wrapper for WanPipe sock
	 */
	protected native int connectNative(X25Socket x25Socket);
	
	/** 
	 * Call wrapper for WanPipe disconnect()
	 */
	protected native void disconnectNative(X25Socket x25Socket);

	/** 
	 * Call wrapper for C select()
	 */
	private native int selectNative(int iMicroSeconds);

	/** 
	 * Call wrapper for C fd_ZERO()
	 */
	private native void fdZeroNative(int FD_SET);
	
	/** 
	 * Call wrapper for C fd_set()
	 */
	private native void fdSetNative(X25Socket x25Socket, int FD_SET);
	
	/** 
	 * Call wrapper for C fd_isset()
	 */
	private native boolean fdIsSetNative(X25Socket x25Socket, int FD_SET);
	
	/** 
	 * Call wrapper for C send()
	 */
	private native int sendNative(X25Socket x25Socket, byte[] aiData, int flags);

	/** 
	 * Call wrapper for C recv()
	 */
	private native byte[] receiveNative(X25Socket x25Socket, int flags);
	
	/** 
	 * Call wrapper for C ioctl()
	 */
	private native int ioctlNative(X25Socket x25Socket, int request, byte[] aiData);
}
