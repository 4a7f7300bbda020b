package ar.com.quavivo.common.io;

import ar.com.quavivo.common.communication.Message;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

/**
 * El objeto ChannelWriter es el encargado de escribir un mensaje a un canal 
 * WritableByteChannel.
 */
public abstract class ChannelWriter extends Writer     {
	
	
	
	/**
	 * Channel writers need a target channel, so the channel-less write inherited from Writer
	 * always fails.
	 */
	public  void writeMessage(byte[] messageBytes) throws IOException{
		throw new IOException("Not Supported Operation");
	}
	

	/**
	 * Escribe el mensaje al canal.
	 */	
	public void writeMessage(WritableByteChannel ch,Message msg) throws IOException{		
		// A message with no byte array is rejected before the channel is touched, so nothing
		// partial is written.
		if ( msg.getMessageByte() == null)
			throw new IOException("array byte is null");
		
		writeMessage(ch, msg.getMessageByte());
	}
	/**
	 * Subclasses write the raw bytes to the channel; writeMessage(ch, msg) only checks for null
	 * and delegates here.
	 */
	public abstract void writeMessage(WritableByteChannel ch,byte[] messageBytes) throws IOException;
	

}
