/*
 * Keeps one object pool of InterpreterManager instances per configured pool entry, keyed by entry
 * name. initialize reads every INTERPRETERPOOL parameter under the /COMMUNICATIONMANAGER
 * collection, builds a factory and a Pool for each one and registers it. setCommunicationManager
 * must come first. Callers borrow a manager by name with getInterpreterManager and hand it back
 * with returnInterpreterManager, which finds the pool from the manager's own name.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.core.Pool;
import ar.com.quavivo.common.log.Priority;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InterpreterPool
{
	protected CommunicationManager communicationManager = null;
	protected Configuration configuration = null;
	// NombreInterpreterManager / InterpreterManagerPool
	protected Map interpreterManagerMap = null;
	protected Condition condition = null;

	public InterpreterPool()
	{
		
	}

	public CommunicationManager getCommunicationManager()
	{
		return communicationManager;
	}

	public InterpreterManager getInterpreterManager( String _nameString )
		throws CommunicationException
	{
		try
		{
			// An unknown name is reported as a CommunicationException. That exception and any
			// borrow failure are rewrapped below, keeping only the message.
			Pool _pool = ( Pool ) interpreterManagerMap.get( _nameString );
			if ( _pool == null )
			{
				throw new CommunicationException( "Interpter Pool " + _nameString + " not found " );
			}
			return ( InterpreterManager ) _pool.borrowObject();
		}
		catch ( Exception _exception )
		{
			throw new CommunicationException( _exception.getMessage() );
		}
	}

	public synchronized void initialize()
	{
		configuration = communicationManager.getConfiguration();

		// One condition is shared by all factories; each manager copies it in setCondition before
		// extending it.
		condition = configuration.createCondition();
		condition.setParameterCollectionName( "/COMMUNICATIONMANAGER" );

		// Calling initialize again keeps the existing map, so entries with the same name get new
		// pools and the others remain.
		if ( interpreterManagerMap == null )
		{
			interpreterManagerMap = new HashMap();
		}

		try
		{
			// INTERPRETERPOOL /COMMUNICATIONMANAGER
			Collection _collection = condition.getParameters( "INTERPRETERPOOL" );
			Iterator _iterator = _collection.iterator();

			while ( _iterator.hasNext() )
			{
				InterpreterManagerParameter _interpreterManagerParameter = ( InterpreterManagerParameter ) _iterator.next();

				InterpreterManagerPoolableFactory _interpreterManagerPoolableFactory = new InterpreterManagerPoolableFactory( configuration, condition );
				_interpreterManagerPoolableFactory.setName( _interpreterManagerParameter.getName() );
				_interpreterManagerPoolableFactory.setCommunicationManager( communicationManager );
				_interpreterManagerPoolableFactory.setInterpreterManagerParameter( _interpreterManagerParameter );

				// Count and init come straight from the entry, and the pool carries the entry
				// name.
				Pool _pool = new Pool( _interpreterManagerPoolableFactory, _interpreterManagerParameter.getCount(), _interpreterManagerParameter.getInit(), _interpreterManagerParameter
				   .getName() );
				_pool.initialize();

				interpreterManagerMap.put( _interpreterManagerParameter.getName(), _pool );
			}
		}
		catch ( Exception _exception )
		{
			// An error stops the loop, so pools registered before it stay and later entries get
			// none.
			_exception.printStackTrace();
			communicationManager.getLogger().log( Priority.FATAL, _exception );
		}
	}

	public void returnInterpreterManager( InterpreterManager _interpreterManager )
		throws CommunicationException
	{
		try
		{
			// The manager's name equals the entry name its factory gave it, which routes it back
			// to the pool it came from.
			String _nameString = _interpreterManager.getName();
			Pool _pool = ( Pool ) interpreterManagerMap.get( _nameString );

			if ( _pool == null )
			{
				throw new CommunicationException( "Interpter Pool " + _nameString + " not found " );
			}

			_pool.returnObject( _interpreterManager );
		}
		catch ( Exception _exception )
		{
			throw new CommunicationException( _exception.getMessage() );
		}
	}

	public void setCommunicationManager( CommunicationManager newCommunicationManager )
	{
		communicationManager = newCommunicationManager;
	}
}
