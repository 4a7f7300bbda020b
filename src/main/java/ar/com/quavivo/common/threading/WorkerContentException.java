package ar.com.quavivo.common.threading;

/**
 * Is thrown by the Worker while working.
 *
 */
public class WorkerContentException extends Exception
{

	/**
	 * Constructor for WorkerContentException.
	 */
	public WorkerContentException()
	{
		// Carries no message.
		super();
	}

	/**
	 * Constructor for WorkerContentException.
	 * @param message  The exception message.
	 */
	public WorkerContentException(String message)
	{
		super(message);
	}

}
