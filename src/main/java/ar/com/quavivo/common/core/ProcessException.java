package ar.com.quavivo.common.core;

/**
 * Checked base exception of the framework. Some subclasses pass an error code where others pass
 * a message; the code, when given, is kept apart from the description.
 */
public class ProcessException extends Exception {

   protected String errorCode;

   public ProcessException() {
   }

   public ProcessException(String message) {
      super(message);
   }

   public ProcessException(Throwable cause) {
      super(cause);
   }

   public ProcessException(String message, Throwable cause) {
      super(message, cause);
   }

   /**
    * Two strings mean error code then description, not message then cause.
    */
   public ProcessException(String errorCode, String description) {
      super(description);
      this.errorCode = errorCode;
   }

   public ProcessException(String errorCode, String description, Exception exception) {
      super(description, exception);
      this.errorCode = errorCode;
   }

   /**
    * Null unless one of the error-code constructors was used.
    */
   public String getErrorCode() {
      return errorCode;
   }
}
