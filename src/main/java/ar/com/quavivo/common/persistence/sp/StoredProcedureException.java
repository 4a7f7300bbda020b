package ar.com.quavivo.common.persistence.sp;

/**
 * Failure of a stored procedure call.
 */
public class StoredProcedureException extends Exception {

   /**
    * This form leaves getMessage() null.
    */
   public StoredProcedureException() {
   }

   public StoredProcedureException(String message) {
      super(message);
   }
}
