/*
 * Marks a field length error as its own CommunicationException type; each constructor only
 * delegates to the superclass.
 */
package ar.com.quavivo.common.communication;

public class InvalidFieldLengthException extends CommunicationException 
{
	public InvalidFieldLengthException() 
	{
		super();
	}

	public InvalidFieldLengthException(String s) 
	{
		super(s);
	}

	public InvalidFieldLengthException(Throwable throwable) 
	{
		super(throwable);
	}
}
