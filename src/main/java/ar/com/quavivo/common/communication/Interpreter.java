package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.log.Logger;

/**
 * One transformation step. setInterpreterManager must be called before initialize(), which
 * dereferences the manager. Subclasses read their settings from condition and fill the given
 * output message in transacform() instead of returning one.
 */
public abstract class Interpreter 
{
	/**
	 * Atributo iSequence
	 */
	protected int iSequence = 0;
	
	/**
	 * Atributo configuration
	 */
	protected Configuration configuration = null;
	
	/**
	 * Atributo interpreterManager
	 */
	protected InterpreterManager interpreterManager = null;  
	
	/**
	 * Atributo condition
	 */
	protected Condition condition = null;  
	protected String code = null;
	
	/**
	 * Atributo logger
	 */
	protected Logger logger = null;
	
	protected String messagetype = null;

    protected abstract void destroy() throws CommunicationException;

    /**
	 * Accede al code
	 * @return <{String}> 
	 */
	public String getCode() 
	{
		return code;
	}

	/**
	 * Accede al configuration
	 * @return <{Configuration}> 
	 */
	public Configuration getConfiguration()  
	{
		return configuration;
	}  

	/**
	 * Accede al interpreterManager
	 * @return <{InterpreterManager}> 
	 */
	public InterpreterManager getInterpreterManager()  
	{
		return interpreterManager;
	}
	
	/**
	 * Accede al iSequence
	 * @return <{int}> 
	 */
	public int getSequence()  
	{
		return iSequence;
	}
	
	/**
	 * Obtiene el logger del administrador de comunicaciones.
	 * @throws CommunicationException
	 */
	public void initialize() throws CommunicationException
	{
		// A manager without a communication manager leaves logger null, so subclasses check it
		// before logging.
		CommunicationManager _communicationManager = interpreterManager.getCommunicationManager();
		if(_communicationManager != null){
			logger = _communicationManager.getLogger();
		}
	} // Fin del metodo initialize
	
	protected abstract void passivate() throws CommunicationException;

	/**
	 * Setea el code
	 * @param _code
	 */
	public void setCode(String _code) 
	{
		this.code = _code;
	}  

	/**
	 * Setea el configuration
	 * @param newConfiguration
	 */
	public void setConfiguration(Configuration newConfiguration)  
	{
		configuration = newConfiguration;
	}

	/**
	 * Setea el interpreterManager
	 * @param newInterpreterManager
	 */
	public void setInterpreterManager(InterpreterManager newInterpreterManager)  
	{
		interpreterManager = newInterpreterManager;
	}

	/**
	 * Setea el iSequence
	 * @param newISequence
	 */
	public void setSequence(int newISequence)  
	{
		iSequence = newISequence;
	}  

	/**
	 * Transforma un mensage.
	 * @param _inputMessage
	 * @param _outputMessage
	 * @throws CommunicationException
	 */
	public abstract void transacform(Message _inputMessage, Message _outputMessage) 
		throws CommunicationException;

	/**
	 * Accede al estado condition
	 * @return <{Condition}> 
	 */
	public Condition getCondition()
	{
		return condition;
	}

	/**
	 * Setea el estado condition
	 * @param condition
	 */
	public void setCondition(Condition condition)
	{
		this.condition = condition;
	}

	/**
	 * Setea el estado messagetype
	 * @param newMessageType
	 */
	public void setMessagetype(String newMessageType)
	{
		this.messagetype = newMessageType;
	}
	/**
	 * Accede al estado messagetype
	 * @return <{String}> 
	 */
	public String getMessagetype()
	{
		return messagetype;
	}
}
