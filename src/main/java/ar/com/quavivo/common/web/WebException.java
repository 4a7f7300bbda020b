package ar.com.quavivo.common.web;

/**
 * Specific web exception.
 * 
 */
public class WebException extends Exception
{
  
  /**
   * Create a WebException with a null detail message.
   */
  public WebException(){
  }
  
  /**
   * Create a WebException with the specified detail message.
   * @param msg 
   */
  public WebException( String msg )
  {
    // Carries a message only, with no cause.
    super(msg);
  }
  
}
