/*
 * Base for containers that hand out objects described in the configuration. createObject finds the
 * ObjectParameter named after this container, instantiates its class as a PoolableObject tied to
 * the resource server, and initializes it. Subclasses supply initialize, getObject, returnProcess
 * and close. The condition, name and resource server must be set before createObject runs.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.log.Priority;

public abstract class ObjectContainer {

	protected Configuration configuration = null;

	protected Condition condition = null;

    protected Object createObject() throws ProcessException {
		try {
            String _objectPathString = condition.returnValue("@key=ObjectPath;value", "Objects");
			String _processString =  new StringBuffer(condition.getParameterCollectionName()).append("/").append(_objectPathString).append("@name=").append(getName()).toString();
			ObjectParameter _objectParameter = (ObjectParameter)condition.findParameter(_processString);
			PoolableObject _pooleableObject = createObject(_objectParameter.getName(),_objectParameter.getClassname());
			_pooleableObject.initialize();
			return _pooleableObject;
        } catch (Exception _exception) {
            throw new ProcessException(_exception);
        }
    }

	protected String name = null;

	protected ResourceServer resourceServer = null;

	protected boolean bInitialized = false;

	public ObjectContainer() {
	}

	/**
	 * Uses the resource server's class loader when its UseClassLoader setting is 'true', which is
	 * the default, and otherwise uses plain Class.forName. Failures are logged at FATAL and
	 * rethrown carrying only the message.
	 */
	protected PoolableObject createObject(String _nameString, String _serverString) throws ProcessException {
		try {
			PoolableObject _pooleableObject = null;
			if ("true".equals(resourceServer.getResourceCondition().returnValue("@key=UseClassLoader;value", "true"))){
				_pooleableObject = (PoolableObject)Class.forName(_serverString,true,resourceServer.getClassLoader()).newInstance();
			}
			else
				_pooleableObject = (PoolableObject)Class.forName(_serverString).newInstance();
			_pooleableObject.setResourceServer(resourceServer);
			return _pooleableObject;
		} catch (Exception _exception) {
			resourceServer.logger.log(Priority.FATAL, _exception);
			throw new ProcessException(_exception.getMessage());
		}
	}

	public abstract void close();

	public String getName()
	{
		return name;
	}

	public abstract Object getObject() throws ProcessException;

	public ResourceServer getResourceServer() {
		return resourceServer;
	}

	public abstract void initialize() throws ProcessException;


    public abstract void returnProcess(Object _object) throws ProcessException;

	public void setName(String newName)
	{
		name = newName;
	}

	public void setResourceServer(ResourceServer newResourceServer)
	{
		resourceServer = newResourceServer;
	}
}
