/*
 * Checked exception that XmlRpcClientProcessor throws, carrying the message of the failure it
 * caught.
 */
package ar.com.quavivo.common.xmlrpc;

public class XmlRpcException extends Exception
{
  public XmlRpcException()
  {
  }

  public XmlRpcException( String aMessage ){
  	super( aMessage );
  }
}
