package ar.com.quavivo.common.configuration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ParameterCollection
{

	protected String idString = null;

	protected Parameter theParameter;

	protected ParameterCollection parentParameterCollection;
	/**
	 * The transversal parent, looked up after the structural parent in get and used as the path
	 * prefix in getTransversalName.
	 */
	protected ParameterCollection trasversalParameterCollection = null;

	protected Configuration configuration;

	/**
	 * Filled by both setParentParameterCollection and setTransversalParameterCollection, so it
	 * holds children of both kinds.
	 */
	protected List childParameterCollection = new ArrayList();

public ParameterCollection (){
	super();

}

	/*
	 * Adds a parameter to this collection.
	 */
	public void add(Parameter parameter)
	{
		addParameter(parameter);
	}
	/**
	* Adds a child parameterCollection.
	*/
	public void addChild(ParameterCollection parameterCollection)
	{
		childParameterCollection.add(parameterCollection);
	}

	protected abstract void addParameter(Parameter parameter);

	/**
	 * Clear this collection
	 */
	public abstract void clear();

	/*
	 * Creates a new instance of an Condition
	 */
	public abstract Condition createCondition();

	/*
	 * Creates a new instance of an Parameter
	 */
	public abstract Parameter createParameter();

	/*
	 * Looks up the Parameter in this collection, then in the parent and then in the transversal collection
	 */
	public Parameter get(Condition condition)
	{
		// Lookup order is this collection, then the parent chain, then the transversal chain. The
		// first non-null result wins.
		Parameter _parameter = getParameter(condition);
		if (_parameter == null)
		{
			if (parentParameterCollection != null)
			{
				// This recursion follows the parent's own parent and transversal links, so a cycle
				// of links never ends.
				_parameter = parentParameterCollection.get(condition);
			}

			if (trasversalParameterCollection != null && _parameter == null)
			{
				_parameter = trasversalParameterCollection.get(condition);
			}
		}
		return _parameter;
	}

	public abstract Collection getAllParameters();

	public String getChildName()
	{
		return "collection";

	}

	public List getChildParameterCollection()
	{
		return childParameterCollection;
	}

	/**
	 * Returns the idString.
	 * @return String
	 */
	public String getId()
	{
		return idString;
	}

	public String getName()
	{
		return "collection";
	}

	public String getTagName()
	{
		return "collection";

	}

	protected abstract Parameter getParameter(Condition condition);

	/**
	 * Returns the parent.
	 * @return ParameterCollection
	 */
	public ParameterCollection getParentParameterCollection()
	{
		return parentParameterCollection;
	}

	/**
	 * Builds a path from the root ids through the transversal links, for example "/root/child"; a
	 * null id throws NullPointerException.
	 */
	public String getTransversalName()
	{
		StringBuffer _stringBuffer = new StringBuffer();

		if (trasversalParameterCollection == null)
		{
			return _stringBuffer.append("/").append(idString.trim()).toString();
		} else
		{
			String _idString = trasversalParameterCollection.getTransversalName();

			if (_idString == null)
			{
				// Never reached with the shown code, because the recursion always returns a string
				// that is not null.
				return "";
			}

			if (_idString.length() != 0)
			{
				_stringBuffer.append(_idString);
			}

			_stringBuffer.append("/").append(idString.trim());
			return _stringBuffer.toString();
		}
	}

	/**
	 * Returns the transversal parent.
	 * @return ParameterCollection
	 */
	public ParameterCollection getTransversalParameterCollection()
	{
		return trasversalParameterCollection;
	}

	/**
	* removes a child parameterCollection.
	*/
	public void removeChild(ParameterCollection parameterCollection)
	{
		childParameterCollection.remove(parameterCollection);
	}

	/**
	* Removes any child parameterCollection.
	*/
	public void removeChilds()
	{
		childParameterCollection.clear();
	}

	/**
	 * Sets the childParameterCollection.
	 * @param newChildParameterCollection The childParameterCollection to set
	 */
	public void setChildParameterCollection(List newChildParameterCollection)
	{
		// The list is replaced, not copied, so later changes made by the caller show up here.
		this.childParameterCollection = newChildParameterCollection;
	}

	/**
	 * Sets the configuration.
	 * @param aConfiguration The configuration to set
	 */
	public void setConfiguration(Configuration aConfiguration)
	{
		this.configuration = aConfiguration;
	}

	/**
	 * Sets the idString.
	 * @param aIdString The idString to set
	 */
	public void setId(String aIdString)
	{
		this.idString = aIdString;
	}

	/**
	 * Sets the parent and registers this collection as its child.
	 * @param aParentParameterCollection The parent to set
	 */
	public void setParentParameterCollection(ParameterCollection aParentParameterCollection)
	{
		this.parentParameterCollection = aParentParameterCollection;
		// The argument must not be null. Calling this twice adds this collection to the parent's
		// child list twice.
		this.parentParameterCollection.addChild(this);
	}

	/**
	 * Sets the transversal parent and registers this collection as its child.
	 * @param transversalParameterCollection The transversal parent to set
	 */
	public void setTransversalParameterCollection(ParameterCollection transversalParameterCollection)
	{
		this.trasversalParameterCollection = transversalParameterCollection;
		// The argument must not be null, and each call adds another child entry.
		// DigesterConfiguration.reload relies on this to relink children.
		this.trasversalParameterCollection.addChild(this);
	}

}
