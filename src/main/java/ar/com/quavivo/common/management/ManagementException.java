package ar.com.quavivo.common.management;

/**
 * Failure of the JMX management: agent, registration or dynamic MBean access.
 */
public class ManagementException extends Exception {

   public ManagementException(String message) {
      super(message);
   }

   /**
    * The message becomes cause.toString() when built from a cause alone.
    */
   public ManagementException(Throwable cause) {
      super(cause);
   }
}
