/*
 * Bean holding the settings of one process invoker in ten fields, set and read through plain
 * accessors with no checking or conversion.
 */
package ar.com.quavivo.common.qm.config;

import ar.com.quavivo.common.configuration.Parameter;

/**
 * Settings for one process invoker, stored in ProcessInvokerCollectionHashMap under its name.
 */
public class ProcessInvokerParameter extends Parameter
{

	/**
	 * The fields are package-private, so classes in this package may read them without the
	 * getters. An attribute that the configuration never sets stays null for the strings and false
	 * for the two flags.
	 */
	String name = null;
	String type = null;
	String process = null;
	String activity = null;
	String query = null;
	String queueJndi = null;
	String subscriptionName = null;
	String clientId = null;
	boolean durable = false;
	boolean initializeAfterProcessInitialization = false;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getProcess()
	{
		return process;
	}

	public void setProcess(String process)
	{
		this.process = process;
	}

	public String getActivity()
	{
		return activity;
	}

	public void setActivity(String activity)
	{
		this.activity = activity;
	}

	public String getQuery()
	{
		return query;
	}

	public void setQuery(String query)
	{
		this.query = query;
	}

	public String getQueueJndi()
	{
		return queueJndi;
	}

	public void setQueueJndi(String queueJndi)
	{
		this.queueJndi = queueJndi;
	}

	public String getSubscriptionName()
	{
		return subscriptionName;
	}

	public void setSubscriptionName(String subscriptionName)
	{
		this.subscriptionName = subscriptionName;
	}

	public String getClientId()
	{
		return clientId;
	}

	public void setClientId(String clientId)
	{
		this.clientId = clientId;
	}

	public boolean isDurable()
	{
		return durable;
	}

	public void setDurable(boolean durable)
	{
		this.durable = durable;
	}

	public boolean isInitializeAfterProcessInitialization()
	{
		return initializeAfterProcessInitialization;
	}

	public void setInitializeAfterProcessInitialization(boolean initializeAfterProcessInitialization)
	{
		this.initializeAfterProcessInitialization = initializeAfterProcessInitialization;
	}

	/**
	 * Returns the fixed entity tag of this parameter kind, as PolicyParameter returns "policy"; it
	 * does not depend on any field.
	 */
	public String getNameEntity()
	{
		return "invoker";
	}

}
