package ar.com.quavivo.common.threading;

/**
 * the class to derive in order to implement a work for a worker.
 */
public abstract class WorkerContent
{
	/** This implementation is supposed to realize the work to do.
	 *
	 */
	public abstract void work()
		throws Exception;

	/** This method is supposed to return a string with a description (e.x.:name)
	 * in order to easily identify this task.
	 * @return the identification string.
	 */
	public abstract String getContentIdentificationString();

	/** This method is invoked every time that an exception is thrown by the worker's work.
	 * @param _exception the exception thrown.
	 * @return a boolean indicating if the worker must die or not.
	 */
	public boolean handleExceptionBeforeWorkerDeath(Exception _exception)
	{
		// By default an exception never asks for the worker's death.
		return false;
	}

}
