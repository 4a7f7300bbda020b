package ar.com.quavivo.common.configuration;

/**
 * Parameter<br>
 * <br>
 */

public class Parameter
{

	/**
	 * Constructor for Parameter
	 */
	public Parameter()
	{
		super();
	}

	/**
	 * The tag name that names parameter elements.
	 */
	public String getNameEntity()
	{
		return "parameter";
	}

}
