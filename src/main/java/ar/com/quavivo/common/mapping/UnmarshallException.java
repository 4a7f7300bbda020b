package ar.com.quavivo.common.mapping;

/**
 * Failure while unmarshalling XML into beans.
 */
public class UnmarshallException extends Exception {

   public UnmarshallException(String message) {
      super(message);
   }

   /**
    * Keeps the cause; the message then is the cause's toString().
    */
   public UnmarshallException(Throwable cause) {
      super(cause);
   }
}
