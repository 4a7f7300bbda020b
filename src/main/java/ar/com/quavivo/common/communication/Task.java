/*
 * Base for per-connection tasks: holds the owning Communication and its Condition, and writes
 * outgoing messages by obtaining a Writer from the communication, registering itself as that
 * writer's MessageWriter and passing the message bytes. initialize does nothing and getInputStream
 * returns null.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.io.MessageReader;
import ar.com.quavivo.common.io.MessageWriter;
import ar.com.quavivo.common.io.Writer;

import java.io.IOException;
import java.io.InputStream;

public abstract class Task implements MessageReader, MessageWriter {
   protected Communication communication = null;
   protected Condition condition = null;
public Task() {
	super();
}
public void initialize() {
}
public Communication getCommunication() {
	return communication;
}
public Condition getCondition() {
	return condition;
}
public void setCommunication(Communication newCommunication) {
	communication = newCommunication;
}
public void setCondition(Condition newCondition) {
	condition = newCondition;
}
/**
 * If communication is unset or the writer fails, the exception is caught and rethrown as an
 * IOException carrying only its message.
 */
public void writeMessage(Message _message) throws IOException {
   try	{
      Writer _writer = communication.createWriter();
      _writer.setMessageWriter(this);
      _writer.writeMessage(_message.getMessageByte());
   }
   catch (Exception _exception)	{
   	throw new IOException(_exception.getMessage());	
   }
}
public InputStream getInputStream() throws IOException {
	return null;
}
}
