/*
 * Client contract where send takes a request Message and returns a Message, plus close; both
 * report failure as CommunicationException.
 */
package ar.com.quavivo.common.communication;

public interface SyncCommunication extends ClientCommunication {

   public Message send(Message _message) throws CommunicationException;

   public void close() throws CommunicationException; 

}
