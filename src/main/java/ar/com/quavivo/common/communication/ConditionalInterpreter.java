/*
 * Routes a message to one of two configured interpreter managers. A Predicate, built by class name
 * in initialize, tests the input message, and the chosen manager's name goes to the
 * CommunicationManager's transform, whose result is copied into the output message. initialize
 * must run before transacform, since predicate starts null.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.core.Predicate;

public class ConditionalInterpreter extends Interpreter 
{
	Predicate predicate = null;
	
    protected void destroy() throws CommunicationException
    {
    }

    protected void passivate() throws CommunicationException
    {
    }

	public void transacform(Message _inputMessage, Message _outputMessage) 
		throws CommunicationException 
	{
		try
		{
			String _interpreterManagerString = null;
			// Evaluar el predicado
			if(predicate.evaluate(_inputMessage))
			{
				_interpreterManagerString = condition.returnValue("@key=ConditionIsTrue;value");
			}
			else
			{
				_interpreterManagerString = condition.returnValue("@key=ConditionIsFalse;value");
			}
			// The current communication is passed along so the nested manager works with the same
			// communication as this one.
			Message _trasformedMessage =
				interpreterManager.getCommunicationManager().transform(interpreterManager.getCommunication(), 
																	_interpreterManagerString, 
                               				                         _inputMessage);
			// Only the document, bytes and process name are copied; other fields of the output
			// message stay as they were.
			_outputMessage.setDocument(_trasformedMessage.getDocument());
			_outputMessage.setMessageByte(_trasformedMessage.getMessageByte()); 
			_outputMessage.setProcessName(_trasformedMessage.getProcessName());

		}	// Fin del try
		catch(Exception _exception)
		{
			_exception.printStackTrace();
			throw new CommunicationException(_exception);
		} // Fin del catch
	} // Fin del metodo transacform

	/**
	 * Inicializa el predicado configurado.
	 */
	public void initialize() throws CommunicationException
	{
		super.initialize();
		try
		{
			String _predicateClassString = 
				condition.returnValue("@key=PredicateClass;value");
			predicate = (Predicate)Class.forName(_predicateClassString).newInstance();
			predicate.setCondition(condition);
			predicate.initialize();
		}			
		catch(Exception _exception)
		{
			_exception.printStackTrace();
			throw new CommunicationException(_exception);
		}
	} // Fin del metodo initialize

}
