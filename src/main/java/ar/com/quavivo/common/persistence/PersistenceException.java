package ar.com.quavivo.common.persistence;

import ar.com.quavivo.common.core.ProcessException;

/**
 * Exception thrown when an error occurs during a persistence operation
 */
public class PersistenceException extends ProcessException {

   /**
    * The constructors only forward to ProcessException.
    */
   public PersistenceException() {
   }

   public PersistenceException(String message) {
      super(message);
   }

   /**
    * The Hibernate manager uses this to wrap HibernateException and other failures.
    */
   public PersistenceException(Throwable cause) {
      super(cause);
   }

   public PersistenceException(String message, Throwable cause) {
      super(message, cause);
   }
}
