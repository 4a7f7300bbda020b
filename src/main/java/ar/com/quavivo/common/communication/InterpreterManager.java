/*
 * Builds and runs an ordered chain of interpreters for one named pool entry. initialize reads the
 * interpreter parameters under this manager's condition, creates each interpreter (from the class
 * path or from a separate jar), configures and initializes it, then sorts the chain by sequence.
 * transform passes a message through the chain, and each interpreter's output becomes the next
 * one's input. setConfiguration must come before setCondition, and both, plus
 * setInterpreterManagerParameter and setCommunicationManager, must come before initialize. The
 * pool factory drives passivate and destroy.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configurable;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationAbstractFactory;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.configuration.DigesterConfigurable;
import ar.com.quavivo.common.configuration.ParameterCollection;
import ar.com.quavivo.common.core.FrameworkBuilder;
import ar.com.quavivo.common.util.FileUtilities;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;

public class InterpreterManager
{
	/**
	 * Pool entry name. InterpreterPool uses it to find the pool a manager is returned to, and it
	 * names the manager's condition.
	 */
	protected String name = null;
	/**
	 * Communication manager's configuration, fetched only when the manager has its own
	 * configuration file, to find the parent parameter collection.
	 */
	protected Configuration communicationConfiguration = null;
	/**
	 * Configuration the interpreter parameters are read from: either the shared one given by
	 * setConfiguration or one built from the manager's own file.
	 */
	protected Configuration configuration = null;
	/**
	 * Private copy made by setCondition, so initialize can extend its collection name without
	 * touching the condition shared by the pool.
	 */
	protected Condition condition = null;
	/**
	 * Condition named after this manager; its parameters are the InterpreterParameter entries of
	 * the chain.
	 */
	protected Condition interpreterManagerCondition = null;

	/**
	 * Interpreters in ascending sequence order after initialize; null after destroy.
	 */
	protected List interpreterList = null;
	protected Communication communication = null;
	protected CommunicationManager communicationManager = null;

	/**
	 * Default message type for interpreters that name none of their own.
	 */
	protected String messageString = null;
	protected InterpreterManagerParameter interpreterManagerParameter = null;

	/**
	 * Loads the named class, either from the class path or from the given jar URL, instantiates it
	 * through its no-argument constructor and gives it its code. Any failure (bad URL, class not
	 * found, not an Interpreter) is rethrown as a CommunicationException carrying only the
	 * message.
	 */
	protected Interpreter createInterpreter( String _codeString, String _classNameString, String _jarFileString )
		throws CommunicationException
	{

		try
		{
			Interpreter _interpreter = null;

			// NO SE ESPECIFICO EL ARCHIVO JAR
			if( _jarFileString == null )
			{
				_interpreter = ( Interpreter ) Class.forName( _classNameString ).newInstance();
			}
			// SE ESPECIFICO EL ARCHIVO JAR
			else
			{
				// The jar string is parsed as a URL, so it needs a scheme such as file:. The new
				// loader delegates to this class's loader first, so the cast uses the same
				// Interpreter type.
				URL[] _aUrl = new URL[1];
				_aUrl[0] = new URL( _jarFileString );
				URLClassLoader _urlClassLoader = new URLClassLoader( _aUrl, getClass().getClassLoader() );
				_interpreter = ( Interpreter ) _urlClassLoader.loadClass( _classNameString ).newInstance();
			}

			_interpreter.setCode( _codeString );

			return _interpreter;
		}
		catch ( Exception _exception )
		{
			_exception.printStackTrace();
			throw new CommunicationException( _exception.getMessage() );
		}
	}

	/**
	 * Destroys every interpreter in turn. A failure in one is ignored, so the rest are still
	 * destroyed.
	 */
	protected void destroy()
		throws CommunicationException
	{

		CollectionUtils.forAllDo
			(
				interpreterList,
				new Closure()
				{
					public void execute( Object _object )
					{
						try
						{
							Interpreter _interpreter = ( Interpreter ) _object;
							_interpreter.destroy();
						}
						catch ( Exception _exception )
						{
						}
					}
				}
		);

		// After this the manager holds no configuration or condition, so it needs setConfiguration
		// and setCondition again before any new initialize.
		interpreterList.clear();
		interpreterList = null;
		configuration = null;
		condition = null;

	}

	public Communication getCommunication()
	{
		return communication;
	}

	public CommunicationManager getCommunicationManager()
	{
		return communicationManager;
	}

	public Condition getCondition()
	{
		return condition;
	}

	public Configuration getConfiguration()
	{
		return configuration;
	}

	public String getName()
	{
		return name;
	}

	public void initialize()
		throws Exception
	{
		// Example: a condition copied from "/COMMUNICATIONMANAGER" becomes
		// "/COMMUNICATIONMANAGER/INTERPRETERPOOL". This runs before createConfigurationFile, which
		// looks up the parent collection under the extended name.
		condition.setParameterCollectionName( condition.getParameterCollectionName() + "/INTERPRETERPOOL" );

		if ( interpreterManagerParameter.getConfigurationfile() != null )
		{
			createConfigurationFile();
		}
		else
		{
			// With no file of its own, the manager falls back to the condition's configuration
			// when none was set.
			if( configuration == null )
			{
				configuration = condition.getConfiguration();
			}
			interpreterManagerCondition = configuration.createCondition( condition, name );
		}

		Collection _collection = interpreterManagerCondition.getParameters();
		Iterator _iterator = _collection.iterator();

		try
		{
			messageString = interpreterManagerParameter.getMessagetype();
		}
		catch( Exception _exception )
		{

		}

		interpreterList = new LinkedList();

		while ( _iterator.hasNext() )
		{
			InterpreterParameter _interpreterParameter = ( InterpreterParameter ) _iterator.next();

			String _codeString = _interpreterParameter.getCode();
			String _classNameString = _interpreterParameter.getClassname();
			String _jarFileString = _interpreterParameter.getJarfile();
			String _messagetype = _interpreterParameter.getMessagetype();
			Interpreter _interpreter = createInterpreter( _codeString, _classNameString, _jarFileString );

			int _iSequence = _interpreterParameter.getSequence();

			// Each interpreter gets a child condition of the manager's condition, named by its
			// code.
			Condition _condition = configuration.createCondition( interpreterManagerCondition, _interpreterParameter.getCode() );

			_interpreter.setConfiguration( configuration );
			_interpreter.setCondition( _condition );
			// An interpreter's own message type wins; otherwise the manager's default applies,
			// which may be null.
			if( _messagetype != null )
			{
				_interpreter.setMessagetype( _messagetype );
			}
			else
			{
				_interpreter.setMessagetype( messageString );
			}
			_interpreter.setSequence( _iSequence );

			_interpreter.setInterpreterManager( this );
			_interpreter.initialize();
			interpreterList.add( _interpreter );
		}

		// Ascending by sequence, for example 3, 1, 2 runs as 1, 2, 3. Collections.sort is stable,
		// so equal sequences keep their configuration order.
		Collections.sort( interpreterList, new Comparator()
		{
			public int compare( Object _object1, Object _object2 )
			{
				Interpreter _interpreter1 = ( Interpreter ) _object1;
				Interpreter _interpreter2 = ( Interpreter ) _object2;

				return _interpreter1.getSequence() - _interpreter2.getSequence();
			}
		} );
	}

	/**
	 * Builds a separate configuration from the manager's configuration file and rules file, both
	 * resolved against the framework path. It then links it to the communication manager's
	 * parameter collection for this condition, when one exists. It requires communicationManager
	 * to be set.
	 */
	private void createConfigurationFile() throws ConfigurationException
	{
		if ( interpreterManagerParameter.getConfigurationfile() == null )
		{
			return;
		}

		File _configurationFile = FileUtilities.getFrameworkRelativePath( interpreterManagerParameter.getConfigurationfile() );
		File _configurationRuleFile = FileUtilities.getFrameworkRelativePath( interpreterManagerParameter.getConfigurationrulesfile() );

		Configurable _configurable = new DigesterConfigurable( _configurationFile, _configurationRuleFile );

		ConfigurationAbstractFactory _configurationAbstractFactory = FrameworkBuilder.getConfigurationAbstractFactory();

		configuration = _configurationAbstractFactory.createConfiguration();
		configuration.setConfigurable( _configurable );
		configuration.initialize();

		interpreterManagerCondition = configuration.createCondition( name );

		communicationConfiguration = communicationManager.getConfiguration();

		ParameterCollection _parentParamameterCollection = communicationConfiguration.getParameterCollection( condition.getParameterCollectionName() );
		if ( _parentParamameterCollection != null )
		{

			configuration.getParameterCollection().setTransversalParameterCollection( _parentParamameterCollection );
		}
	}

	/**
	 * Passivates each interpreter and ignores individual failures. It drops only the
	 * communication, so the initialized chain is reused by the next borrower.
	 */
	protected void passivate()
		throws CommunicationException
	{
		CollectionUtils.forAllDo
			(
				interpreterList,
				new Closure()
				{
					public void execute( Object _object )
					{
						try
						{
							Interpreter _interpreter = ( Interpreter ) _object;
							_interpreter.passivate();
						}
						catch ( Exception _exception )
						{
						}
					}
				}
		);

		communication = null;

	}

	public void setCommunication( Communication newCommunication )
	{
		communication = newCommunication;
	}

	public void setCommunicationManager( CommunicationManager newCommunicationManager )
	{
		communicationManager = newCommunicationManager;
	}

	/**
	 * Needs the configuration set first. It keeps a fresh condition that copies only the parameter
	 * collection name of the given one.
	 */
	public void setCondition( Condition newCondition )
		throws CommunicationException
	{
		if( configuration == null )
		{
			throw new CommunicationException( "configuration is null" );
		}
		condition = configuration.createCondition();
		condition.setParameterCollectionName( newCondition.getParameterCollectionName() );
	}

	public void setConfiguration( Configuration newConfiguration )
	{
		configuration = newConfiguration;
	}

	public void setName( String newName )
	{
		name = newName;
	}

	/**
	 * Wraps the raw bytes in a plain Message and runs it through the chain.
	 */
	protected Message transform( byte[] _aiByte )
		throws CommunicationException
	{
		Message _inputMessage = new Message();
		_inputMessage.setMessageByte( _aiByte );
		return transform( _inputMessage );
	}

	/**
	 * Runs the message through each interpreter in sorted order. With an empty chain the input is
	 * returned unchanged.
	 */
	public Message transform( Message _inputMessage )
		throws CommunicationException
	{
		int _iLength = interpreterList.size();

		for ( int _iIndex = 0; _iIndex < _iLength; _iIndex++ )
		{
			Interpreter _interpreter = ( Interpreter ) interpreterList.get( _iIndex );

			Message _outputMessage = null;
			try
			{
				// The output is created from the interpreter's message type name. A null name, a
				// missing class or a failed instantiation falls back to a plain Message.
				_outputMessage = ( Message ) Class.forName( _interpreter.getMessagetype() ).newInstance();
			}
			catch( Exception _exception )
			{
				_outputMessage = new Message();
			}

			_interpreter.transacform( _inputMessage, _outputMessage );

			_inputMessage = _outputMessage;
		}

		return _inputMessage;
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
