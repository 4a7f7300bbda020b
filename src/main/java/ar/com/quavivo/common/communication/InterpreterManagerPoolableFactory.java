/*
 * Creates, passivates and destroys InterpreterManager objects on behalf of a commons-pool pool.
 * Every manager made by one factory gets the same name, configuration, condition, communication
 * manager and parameter. makeObject sets these and initializes the manager, so an initialization
 * error becomes the pool's creation failure. setCommunicationManager must be called before
 * makeObject, because it also supplies the logger.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

import org.apache.commons.pool.BasePoolableObjectFactory;

public class InterpreterManagerPoolableFactory extends BasePoolableObjectFactory
{
	protected String name = null;
	protected Configuration configuration = null;
	protected Condition condition = null;
	protected Logger logger = null;
	protected CommunicationManager communicationManager = null;
	protected InterpreterManagerParameter interpreterManagerParameter = null;
	
	public InterpreterManagerPoolableFactory( Configuration _configuration, Condition _condition )
	{
		condition = _condition;
		configuration = _configuration;
	}

	public void destroyObject( Object _object )
		throws Exception
	{
		// The base implementation does nothing; the manager then destroys its interpreters.
		super.destroyObject( _object );
		
		InterpreterManager _interpreterManager = ( InterpreterManager ) _object;
		_interpreterManager.destroy();
	}

	public CommunicationManager getCommunicationManager()
	{
		return communicationManager;
	}

	public Logger getLogger()
	{
		return logger;
	}

	public String getName()
	{
		return name;
	}

	public Object makeObject()
		throws Exception
	{

		if ( logger.isLogging( Priority.INFO ) )
		{
			logger.log( Priority.INFO, "Creating " + name + " Interpreter Manager" );
		}
		InterpreterManager _interpreterManager = new InterpreterManager();
		_interpreterManager.setName( name );
		// The configuration is set before the condition because setCondition builds its copy from
		// the configuration.
		_interpreterManager.setConfiguration( configuration );
		_interpreterManager.setCondition( condition );
		_interpreterManager.setCommunicationManager( communicationManager );
		_interpreterManager.setInterpreterManagerParameter( interpreterManagerParameter );
		_interpreterManager.initialize();
		return _interpreterManager;
	}

	public void passivateObject( Object _object )
		throws Exception
	{
		// Passivation keeps the manager's initialized interpreters and drops only its
		// communication.
		super.passivateObject( _object );

		InterpreterManager _interpreterManager = ( InterpreterManager ) _object;
		_interpreterManager.passivate();
	}

	public void setCommunicationManager( CommunicationManager newCommunicationManager )
	{
		communicationManager = newCommunicationManager;
		// The logger follows the communication manager and replaces any logger set earlier; a
		// later setLogger overrides it.
		logger = communicationManager.getLogger();
	}

	public void setLogger( Logger newLogger )
	{
		logger = newLogger;
	}

	public void setName( String newName )
	{
		name = newName;
	}

	public InterpreterManagerParameter getInterpreterManagerParameter()
	{
		return interpreterManagerParameter;
	}
	
	public void setInterpreterManagerParameter( InterpreterManagerParameter interpreterManagerParameter )
	{
		this.interpreterManagerParameter = interpreterManagerParameter;
	}
}
