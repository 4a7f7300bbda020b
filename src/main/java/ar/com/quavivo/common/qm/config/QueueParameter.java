package ar.com.quavivo.common.qm.config;

import ar.com.quavivo.common.configuration.Parameter;

/**
 * Settings for one queue entry, stored in QueueParameterCollectionHashMap under its name.
 */
public class QueueParameter extends Parameter
{

	/**
	 * The name is the map key, so it must be set before the parameter is added to a collection.
	 */
	String name = null;
	String jndi = null;
	String user = null;
	String password = null;
	String type = null;
	/**
	 * Every flag starts as false and timeToLive starts as 0, so settings left unset keep these
	 * values.
	 */
	boolean persistent = false;
	boolean durable = false;
	String subscriptionName = null;
	/**
	 * This value is only stored and returned here; no unit or meaning of zero is applied in this
	 * class.
	 */
	long timeToLive = 0;
	boolean retriesSend = false;
	/**
	 * This value is only kept here; nothing in this class acts on it.
	 */
	boolean initializeAfterProcessInitialization = false;

	/**
	 * Returns the jndi.
	 * @return String
	 */
	public String getJndi()
	{
		return jndi;
	}

	/**
	 * Returns the name.
	 * @return String
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Returns the password.
	 * @return String
	 */
	public String getPassword()
	{
		return password;
	}

	/**
	 * Returns the type.
	 * @return String
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * Returns the user.
	 * @return String
	 */
	public String getUser()
	{
		return user;
	}

	/**
	 * Sets the jndi.
	 * @param jndi The jndi to set
	 */
	public void setJndi(String jndi)
	{
		this.jndi = jndi;
	}

	/**
	 * Sets the name.
	 * @param name The name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Sets the password.
	 * @param password The password to set
	 */
	public void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * Sets the type.
	 * @param type The type to set
	 */
	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * Sets the user.
	 * @param user The user to set
	 */
	public void setUser(String user)
	{
		this.user = user;
	}

	/**
	 * Fixed entity name shared by every instance, independent of the configured name.
	 */
	public String getNameEntity()
	{
		return "queue";
	}
	
	/**
	 * Returns the persistent.
	 * @return boolean
	 */
	public boolean isPersistent()
	{
		return persistent;
	}
	
	/**
	 * Sets the persistent.
	 * @param b The persistent to set.
	 */
	public void setPersistent(boolean b)
	{
		persistent = b;
	}
	
	/**
	 * Returns the durable.
	 * @return boolean
	 */
	public boolean isDurable()
	{
		return durable;
	}
	
	/**
	 * Sets the durable.
	 * @param b The durable to set.
	 */
	public void setDurable(boolean b)
	{
		durable = b;
	}
	
	
	/**
	 * Returns the subscriptionName.
	 * @return String
	 */
	public String getSubscriptionName()
	{
		return subscriptionName;
	}
	
	/**
	 * Sets the subscriptionName.
	 * @param string The subscriptionName to set.
	 */
	public void setSubscriptionName(String string)
	{
		subscriptionName = string;
	}
	
	/**
	 * Returns the timeToLive.
	 * @return long
	 */
	public long getTimeToLive()
	{
		return timeToLive;
	}
	
	/**
	 * Sets the timeToLive.
	 * @param l The timeToLive to set.
	 */
	public void setTimeToLive(long l)
	{
		timeToLive = l;
	}
	
	/**
	 * Returns the retriesSend.
	 * @return boolean
	 */
	public boolean isRetriesSend()
	{
		return retriesSend;
	}
	
	/**
	 * Sets the retriesSend.
	 * @param b The retriesSend to set.
	 */
	public void setRetriesSend(boolean b)
	{
		retriesSend = b;
	}

	/**
	 * Returns the initializeAfterProcessInitialization.
	 * @return boolean
	 */
	public boolean isInitializeAfterProcessInitialization()
	{
		return initializeAfterProcessInitialization;
	}

	/**
	 * Sets the initializeAfterProcessInitialization.
	 * @param _b The initializeAfterProcessInitialization to set.
	 */
	public void setInitializeAfterProcessInitialization(boolean _b)
	{
		initializeAfterProcessInitialization = _b;
	}

}
