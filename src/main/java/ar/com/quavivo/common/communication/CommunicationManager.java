package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.context.Context;
import ar.com.quavivo.common.core.ContainerServer;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.LoggerAbstractFactory;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.management.Agent;
import ar.com.quavivo.common.management.Monitor;
import ar.com.quavivo.common.management.MonitorParameter;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CommunicationManager 
{
	protected HashMap monitorHashMap = new HashMap();
	
	/**
	 * Atributo interpreterPool
	 */
	protected InterpreterPool interpreterPool;

	/**
	 * Atributo clientCommunicationPool
	 */
	protected ClientCommunicationPool clientCommunicationPool = null;
	
	/**
	 * Atributo configuration
	 */
	protected Configuration configuration;
	
	/**
	 * Atributo communicationMap
	 */
	protected Map communicationMap = null;  

	/**
	 * Atributo condition
	 */
	protected Condition condition = null;  

	/**
	 * Atributo containerServer
	 */
	protected ContainerServer containerServer = null;
	
	/**
	 * Atributo logger
	 */
	protected Logger logger = null;
	
	/**
	 * Atributo loggerAbstractFactory
	 */
	protected LoggerAbstractFactory loggerAbstractFactory = null;
	
	protected Agent agent = null;		

	/**
	 * Atributo communicationCondition
	 */
	protected Condition communicationCondition = null;  
	
	protected void createCommunication() throws CommunicationException
	{
		try
		{
			String _serverCommunicationString = 
				condition.returnValue("@key=ServerCommunicationName;value", 
										"COMMUNICATION");
			communicationCondition = configuration.createCondition(condition, 
																_serverCommunicationString);
			
			// Obtiene los parametros de los trasportes
			Collection _collection = communicationCondition.getParameters();
			// Itera para iniciar los transportes
			Iterator _iterator = _collection.iterator();
			if (communicationMap == null)
			{
				communicationMap = new HashMap();
			} // Fin del if (communicationMap == null) 
			while (_iterator.hasNext())
			{
				// Obtiene el nombre y la clase del transporte
				CommunicationParameter _communicationParameter = (CommunicationParameter) _iterator.next();
				String _nameString = _communicationParameter.getName();
				String _classNameString = _communicationParameter.getClassname();
				if(_communicationParameter.getClient())
				{
					continue;
				}
				Communication _communication = 
					createCommunication(_nameString,
       			                        _classNameString);
				// Setea el administrador de comunicacion
				_communication.setCommunicationManager(this);
				_communication.setConfiguration(configuration);
				_communication.initialize();
				addCommunication(_communication.getName(), _communication);
			} // Fin del while (_iterator.hasNext())
		} // Fin del try
		catch(Exception _exception)
		{
			if (logger != null)
			{
				logger.log(Priority.FATAL, _exception);
			}
			throw new CommunicationException(_exception);
		} // Fin del catch
	} // Fin del metodo
	
	/**
	 * Inicializa el administrador de comunicaciones.
	 * @throws CommunicationException
	 */
	public void initialize() 
		throws CommunicationException 
	{
		if(configuration == null)
		{
			throw new CommunicationException("configuration is null");
		}

		condition = configuration.createCondition();
		condition.setParameterCollectionName("/COMMUNICATIONMANAGER");
		
		initializeLog();

		//Crea e inicializa el interpreter pool si no fue seteado.
		if (interpreterPool == null)
		{
			// Crear el interpreterpool
			interpreterPool = createInterpreterPool();
			interpreterPool.initialize();
		} // Fin del if (interpreterPool == null)
		
		
		/**************************************************************
			 A partir de aqui se trata el tema de las adapteres
		**************************************************************/

		createClientCommunicationPool();
		
		//Crear y setear las comunicaciones 
		createCommunication();

		createMonitors();
		
		if(agent != null)
		{
			agent.setCommunicationManager(this);
		}
	} // Fin del metodo initialize()
	
	protected void createClientCommunicationPool() 
	throws CommunicationException 
	{
		clientCommunicationPool = new ClientCommunicationPool();
		clientCommunicationPool.setCommunicationManager(this);
		clientCommunicationPool.initialize();		
	} // Fin del metodo
	
	
	/**
	 * Anade un adaptador
	 * @param _nameString
	 * @param _communication
	 */
	public void addCommunication(String _nameString, 
        						 Communication _communication) {
		if(_communication instanceof ClientCommunication){
			return;
		}
		communicationMap.put(_nameString, _communication);   
	}
	
	/**
	 * Crea un adaptador
	 * @param _nameString
	 * @param _classNameString
	 * @return 
	 * @throws CommunicationException
	 */
	protected Communication createCommunication(String _nameString,
											    String _classNameString)
		throws CommunicationException
	{
		try
		{
			// Crear el adaptador
			Communication _communication = (Communication) Class.forName(_classNameString).newInstance();
			// Setea el nombre
			_communication.setName(_nameString);
			return _communication;
		} // Fin del try
		catch(Exception _exception)
		{
			throw new CommunicationException(_exception.getMessage());
		} // Fin del catch 
	}
	
	/**
	 * Crea un interpreterPool
	 * @return 
	 */
	protected InterpreterPool createInterpreterPool()
	{
		// Crea el objeto InterperterPool
		InterpreterPool _interpreterPool = new InterpreterPool();
		try
		{
			_interpreterPool.setCommunicationManager(this);
		} // Fin del try
		catch(Exception _exception)
		{
		} // Fin del catch
		return _interpreterPool;
	}
	
	public void execute(Task _task, String _nameString, byte[] _messageByte)
        	throws CommunicationException 
	{
		Message _message = new Message();
		_message.setMessageByte(_messageByte);
		execute(_task, _nameString, _message);
	}
	
	public void execute(Task _task, String _nameString, Message _message) 
		throws  CommunicationException
	{
		try 
		{
			Message _returnMessage = executeWithReturn(_task, _nameString, _message);
			if(_returnMessage == null)
			{
				return;
			}
			String _interpreterManagerString = _task.getCondition().returnValue("@key=INTERPRETERMANAGERWRITER;value");
			Message _reponseMessage = transform(_interpreterManagerString,  _returnMessage);
			_task.writeMessage(_reponseMessage);
		} // Fin del try
		catch(CommunicationException _exception)
		{
			logger.log(Priority.FATAL, _exception);
			throw _exception;
		} // Fin del catch
		catch(Exception _exception)
		{
			logger.log(Priority.FATAL, _exception);
			throw new CommunicationException(_exception.getMessage());
		} // Fin del catch
	} // Fin del metodo execute
	
	public void execute(Task _task, String _nameString, Message _message, Context _context) 
		throws  CommunicationException
	{
		Message _requestMessage = transform(_task, _nameString,  _message);
		Message _returnMessage = null;
		try 
		{
			containerServer.execute(_requestMessage, _context);
		} // Fin del try
		catch(Exception _exception)
		{
			logger.log(Priority.FATAL, _exception);
			throw new CommunicationException(_exception.getMessage());
		} // Fin del catch 
	} // Fin del metodo execute

	public Message executeWithReturn(Task _task, String _nameString, Message _message) 
		throws  CommunicationException
	{
		Message _requestMessage = transform(_task, _nameString,  _message);
		Message _returnMessage = null;
		try 
		{
			return containerServer.execute(_requestMessage);
		} // Fin del try
		catch(Exception _exception)
		{
			logger.log(Priority.FATAL, _exception);
			throw new CommunicationException(_exception.getMessage());
		} // Fin del catch 
	} // Fin del metodo executeWithReturn

	public Message executeWithReturn(Task _task, String _nameString, Message _message, Context _context) 
		throws  CommunicationException
	{
		Message _requestMessage = transform(_task, _nameString,  _message);
		Message _returnMessage = null;
		try 
		{
			return containerServer.execute(_requestMessage);
		} // Fin del try
		catch(Exception _exception)
		{
			logger.log(Priority.FATAL, _exception);
		    if(logger.isLogging(Priority.INFO)) {
	            logger.log(Priority.INFO, "Exception:"+_exception.toString());
		    }
			throw new CommunicationException(_exception.getMessage());
		} // Fin del catch 
	} // Fin del metodo executeWithReturn

	public void execute(Message _message) 
		throws  CommunicationException
	{
		try 
		{
			containerServer.execute(_message);
		} // Fin del try
		catch(Exception _exception)
		{
			throw new CommunicationException(_exception.getMessage());
		} // Fin del catch 
	} // Fin del metodo
	
	public Message executeWithReturn(Message _message) 
		throws  CommunicationException
	{
		try 
		{
			return containerServer.execute(_message);
		} // Fin del try
		catch(Exception _exception)
		{
			throw new CommunicationException(_exception.getMessage());
		} // Fin del catch 
	} // Fin del metodo
	
	public void executeAsync(Message _message) 
		throws  CommunicationException
	{
		try 
		{
			containerServer.executeAsync(_message);
		} // Fin del try
		catch(Exception _exception)
		{
			throw new CommunicationException(_exception.getMessage());
		} // Fin del catch 
	} // Fin del metodo
	
	
	/**
	 * Accede al configuration
	 * @return <{Configuration}> 
	 */
	public Configuration getConfiguration()  
	{
		return configuration;
	}
	
	public ContainerServer getContainerServer()  
	{
		return containerServer;
	}
	
	public InterpreterPool getInterpreterPool()  
	{
		return interpreterPool;
	}
	/**
	 * Accede al logger
	 * @return <{Logger}> 
	 */
	public Logger getLogger()  
	{
		return logger;
	}
	/**
	 * Accede al loggerAbstractFactory
	 * @return <{LoggerAbstractFactory}> 
	 */
	public LoggerAbstractFactory getLoggerAbstractFactory()  
	{
		return loggerAbstractFactory;
	}
	/**
	 * Inicializa el log si puede.
	 */
	protected void initializeLog() 
	{
		LoggerAbstractFactory _loggerAbstractFactory = getLoggerAbstractFactory();
		if (_loggerAbstractFactory == null)
		{
			return;
		} // Fin del if (_loggerAbstractFactory == null)
		logger = _loggerAbstractFactory.createLog();
		if (logger == null)
		{
			return;
		} // Fin del if (logger == null)
		logger.setCondition(condition);
		logger.initilize();
	}
	/**
	 * Setea el configuration
	 * @param newConfiguration
	 */
	public void setConfiguration(Configuration newConfiguration)  
	{
		configuration = newConfiguration;
	}
	
	public void setContainerServer(ContainerServer newContainerServer)  
	{
		containerServer = newContainerServer;
		containerServer.setCommunicationManager(this);
		Condition _condition = containerServer.getConfiguration().createCondition();
		_condition.setParameterCollectionName(containerServer.getContainerPath());
		try
		{
			if(!_condition.returnBoolean("@key=Management;value", false))
			{
				return;
			}
		}
		catch(Exception _exception)
		{
			if (logger != null)
			{
				logger.log(Priority.FATAL, _exception);
			}
			else
			{
				_exception.printStackTrace();
			} // Fin del if ... else
			return;			
		}
		agent = containerServer.getAgent();
		// Espera hasta que el agente exista y este inicializado
		while(agent == null || !agent.isInitialized())
		{
			agent = containerServer.getAgent();
			try
			{
				Thread.sleep(100);
			} // Fin del try
			catch(Exception _exception)
			{
			} // Fin del catch
		} // Fin del while(agent == null || !agent.isInitialized())
	}
		
	/**
	 * Setea el interpreterPool
	 * @param newInterpreterPool
	 */
	public void setInterpreterPool(InterpreterPool newInterpreterPool)  
	{
		interpreterPool = newInterpreterPool;
	}
	/**
	 * Setea el logger
	 * @param newLogger
	 */
	public void setLogger(Logger newLogger)  
	{
		logger = newLogger;
	}
	/**
	 * Setea el loggerAbstractFactory
	 * @param newLoggerAbstractFactory
	 */
	public void setLoggerAbstractFactory(LoggerAbstractFactory newLoggerAbstractFactory)  
	{
		loggerAbstractFactory = newLoggerAbstractFactory;
	}
	
	/**
	 * Transforma un mensage.
	 * @param _task
	 * @param _nameString
	 * @param _message
	 * @throws CommunicationException
	 */
	public Message transform(Task _task, String _nameString, Message _message)
		throws CommunicationException
	{
		return transform(_task.getCommunication(), _nameString, _message);
	}
	
	public Message transform(Communication _communication, String _nameString, Message _message)
		throws CommunicationException
	{
		InterpreterManager _interpreterMessageManager = 
		getInterpreterPool().getInterpreterManager(_nameString);
		
		_interpreterMessageManager.setCommunication(_communication);
		_interpreterMessageManager.setCommunicationManager(this);
		Message _requestMessage = null; 
		try
		{
			_requestMessage = _interpreterMessageManager.transform(_message);
		} // Fin del try
		catch(Exception _exception)
		{
			logger.log(Priority.ERROR, 
						"There was a problem transforming message: "+_exception +
						". Message will be discarded.");
		} // Fin del catch
		finally{
			_interpreterMessageManager.setCommunication(null); 
			// Devolver al pool
			getInterpreterPool().returnInterpreterManager(_interpreterMessageManager);
		}
		return _requestMessage;
	}	

	public Message transform(String _nameString, Message _message)
		throws CommunicationException
	{
		return transform((Communication)null, _nameString, _message);
	}

	protected void createMonitors()
	{
		try
		{
			if(!condition.returnBoolean("@key=CreateMonitors;value", true))
			{
				return;
			}
			
			String _monitorPathString = condition.returnValue("@key=MonitorPath;value", "Monitor");
			Collection _collection = condition.getParameters(_monitorPathString);
			Iterator _iterator = _collection.iterator();
			while(_iterator.hasNext())
			{
				MonitorParameter _monitorParameter = (MonitorParameter)_iterator.next();
				createMonitor(_monitorParameter);
			}
		}
		catch(NotFoundException _exception)
		{
			logger.log(Priority.ERROR, _exception);
		}
		catch(NotValidException _exception)
		{
			logger.log(Priority.ERROR, _exception);
		}
		catch(ClassCastException _exception)
		{
			logger.log(Priority.ERROR, _exception);
		}
		catch(Exception _exception)
		{
			logger.log(Priority.FATAL, _exception);
		}
	} 
	
	protected void createMonitor(MonitorParameter _monitorParameter) 
	throws CommunicationException
	{
		try
		{
			monitorHashMap.put(_monitorParameter.getName(), 
							   Agent.createMonitor(_monitorParameter, getClass().getClassLoader()));
		}
		catch(ClassCastException _exception)
		{
		}							   			
		catch(Exception _exception)
		{
			throw new CommunicationException(_exception);
		} 
	}
	
	public Collection getMonitors()
	{
		return monitorHashMap.values();
	}

	public Monitor getMonitor(String _nameString)
	{
		return (Monitor)monitorHashMap.get(_nameString);
	}	
	
	public Communication getCommunication(String _nameString)
	{
		return (Communication)communicationMap.get(_nameString);
	}
	
	public Message sendMessage(String _nameString, Message _message)
	throws CommunicationException
	{
		return clientCommunicationPool.sendMessage(_nameString, _message);	
	}

	/**
	 * Accede al estado communicationCondition
	 * @return <{Condition}> 
	 */
	public Condition getCommunicationCondition()
	{
		return communicationCondition;
	}

	/**
	 * Setea el estado communicationCondition
	 * @param communicationCondition
	 */
	public void setCommunicationCondition(Condition communicationCondition)
	{
		this.communicationCondition = communicationCondition;
	}

	/**
	 * Accede al estado clientCommunicationPool
	 * @return <{ClientCommunicationPool}> 
	 */
	public ClientCommunicationPool getClientCommunicationPool()
	{
		return clientCommunicationPool;
	}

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
	 * Accede al estado monitorHashMap
	 * @return <{HashMap}> 
	 */
	public HashMap getMonitorHashMap()
	{
		return monitorHashMap;
	}

	/**
	 * Setea el estado monitorHashMap
	 * @param a_monitorHashMap
	 */
	public void setMonitorHashMap(HashMap a_monitorHashMap)
	{
		this.monitorHashMap = a_monitorHashMap;
	}

}
