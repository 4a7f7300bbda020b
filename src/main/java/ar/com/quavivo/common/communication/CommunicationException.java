package ar.com.quavivo.common.communication;

/**
 * Failure of a communication channel, interpreter, pool or message operation.
 */
public class CommunicationException extends Exception {

   public CommunicationException() {
   }

   public CommunicationException(String message) {
      super(message);
   }

   /**
    * With only a cause, the message becomes the cause's toString(), as Throwable does.
    */
   public CommunicationException(Throwable cause) {
      super(cause);
   }

   public CommunicationException(String message, Throwable cause) {
      super(message, cause);
   }
}
